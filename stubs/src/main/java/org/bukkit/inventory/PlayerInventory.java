// A stand-in for the Bukkit API, which no reachable registry serves: only what pArmor and the stand-in server call.
package org.bukkit.inventory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerInventory {

	/** The carried items, not worn. */
	public final List<ItemStack> contents = new CopyOnWriteArrayList<>();
	private final ItemStack[] armor = new ItemStack[4];

	public void addItem(ItemStack... items){
		contents.addAll(java.util.Arrays.asList(items));
	}

	/** Boots, leggings, chestplate, helmet: the worn items themselves, null for an empty slot. */
	public ItemStack[] getArmorContents(){
		return armor.clone();
	}

	/** Puts each carried piece into its slot; a piece already worn there goes back to the carried items. */
	public void wear(){
		for (ItemStack item : contents){
			int slot = item.getType().ordinal();
			contents.remove(item);
			if (armor[slot] != null){
				contents.add(armor[slot]);
			}
			armor[slot] = item;
		}
	}
}
