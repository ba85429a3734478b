// A stand-in for the Bukkit API, which no reachable registry serves: only what pArmor and the stand-in server call.
package org.bukkit.inventory.meta;

public class ItemMeta implements Cloneable {

	private String displayName;

	/** Null when no name was set. */
	public String getDisplayName(){ return displayName; }

	public void setDisplayName(String name){
		this.displayName = name;
	}

	@Override
	public ItemMeta clone(){
		try {
			return (ItemMeta) super.clone();
		} catch (CloneNotSupportedException e){
			throw new AssertionError(e);
		}
	}
}
