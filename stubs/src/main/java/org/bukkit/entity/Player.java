// A stand-in for the Bukkit API, which no reachable registry serves: only what pArmor and the stand-in server call.
package org.bukkit.entity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {

	private final String name;
	private final Set<String> permissions;
	private final PlayerInventory inventory = new PlayerInventory();
	/** Every message this player was sent, in order. */
	public final List<String> messages = new CopyOnWriteArrayList<>();

	public Player(String name, String... permissions){
		this.name = name;
		this.permissions = new HashSet<>(Arrays.asList(permissions));
	}

	public boolean hasPermission(String permission){
		return permissions.contains(permission);
	}

	public PlayerInventory getInventory(){ return inventory; }

	@Override
	public void sendMessage(String message){
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}
}
