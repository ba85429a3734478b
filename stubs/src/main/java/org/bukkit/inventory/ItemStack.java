// A stand-in for the Bukkit API, which no reachable registry serves: only what pArmor and the stand-in server call.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class ItemStack {

	private final Material type;
	// Every Material here is a leather armour piece, so every meta is a LeatherArmorMeta.
	private ItemMeta meta = new LeatherArmorMeta();

	public ItemStack(Material type){
		this.type = type;
	}

	public Material getType(){ return type; }

	/** A copy: a change shows on the item only once it is handed back through setItemMeta. */
	public ItemMeta getItemMeta(){ return meta.clone(); }

	public void setItemMeta(ItemMeta meta){
		this.meta = meta.clone();
	}
}
