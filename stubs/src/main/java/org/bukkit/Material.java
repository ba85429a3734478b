// A stand-in for the Bukkit API, which no reachable registry serves: only what pArmor and the stand-in server call.
package org.bukkit;

/** Declared in armour slot order (boots, leggings, chestplate, helmet), so ordinal() is the slot. */
public enum Material {
	LEATHER_BOOTS, LEATHER_LEGGINGS, LEATHER_CHESTPLATE, LEATHER_HELMET
}
