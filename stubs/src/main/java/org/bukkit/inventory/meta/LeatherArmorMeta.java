// A stand-in for the Bukkit API, which no reachable registry serves: only what pArmor and the stand-in server call.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public class LeatherArmorMeta extends ItemMeta {

	private Color color;

	/** Null while the piece is undyed. */
	public Color getColor(){ return color; }

	public void setColor(Color color){
		this.color = color;
	}
}
