// A stand-in for the Bukkit API, which no reachable registry serves: only what pArmor and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

	private Server server;
	private String name;
	private File dataFolder;
	private FileConfiguration config;

	/** The server calls this once, before onEnable, with the plug-in's data folder plugins/NAME. */
	public final void init(Server server, String name, File dataFolder){
		this.server = server;
		this.name = name;
		this.dataFolder = dataFolder;
	}

	public Server getServer(){ return server; }

	public String getName(){ return name; }

	/** Parsed from the data folder's config.yml on the first call, then kept until reloadConfig. */
	public FileConfiguration getConfig(){
		if (config == null){
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig(){
		config = FileConfiguration.load(new File(dataFolder, "config.yml"));
	}

	public void onEnable(){
	}

	public void onDisable(){
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}
}
