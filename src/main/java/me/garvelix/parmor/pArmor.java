/*
 * Runs a rainbow effect on leather armour and hands out pieces of that armour by command. onEnable
 * makes sure a current config exists and reads the step size, timer speed and four colour-coded
 * display names from it. It then starts a Swing timer whose ticks are moved onto the server thread
 * to call actionPerformed. Each call advances one shared RGB colour and paints it onto every
 * permitted online player's worn leather pieces that match. The /parmor command gives those pieces
 * or calls reload, which rereads the config and replaces the timer. The colour state in r, g, b
 * and t carries over between ticks and is not reset by reload.
 */
package me.garvelix.parmor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.Timer;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class pArmor extends JavaPlugin implements ActionListener{

	/**
	 * Plugin data folder; it is set in onEnable before copyConfig runs, because copyConfig writes
	 * into it.
	 */
	public static File DIR;
	/**
	 * A config whose config-version is lower than this is replaced by the bundled copy on enable.
	 */
	final public static int configVersion = 2;

	/**
	 * Only one timer should run at a time, so reload stops the old one before it builds a new one.
	 */
	public Timer timer;
	/**
	 * The four name fields hold display names with '&' codes already turned into colour codes.
	 * They are used both to name given items and to match worn items when use-names is on.
	 */
	public String helmet;
	public String chestplate;
	public String leggings;
	public String boots;

	@Override
	public void onEnable(){
		// Derives the plugin folder from the update folder path by replacing the first "update"
		// with the plugin name. For example, plugins/update becomes plugins/ followed by the name.
		DIR = new File(getServer().getUpdateFolderFile().getPath().replaceFirst("update", getName()));
		DIR.mkdirs();
		// A missing config, or one whose config-version is below configVersion, is overwritten
		// with the bundled copy, which is then read in place of the old one.
		if (!new File(DIR, "config.yml").exists() || getConfig().getInt("config-version") < configVersion){
			copyConfig("config.yml");
			reloadConfig();
		}
		// The step is added to or taken from one channel per tick; see actionPerformed.
		ADD = getConfig().getInt("increase");
		this.helmet = ChatColor.translateAlternateColorCodes('&', getConfig().getConfigurationSection("names").getString("helmet"));
		this.chestplate = ChatColor.translateAlternateColorCodes('&', getConfig().getConfigurationSection("names").getString("chestplate"));
		this.leggings = ChatColor.translateAlternateColorCodes('&', getConfig().getConfigurationSection("names").getString("leggings"));
		this.boots = ChatColor.translateAlternateColorCodes('&', getConfig().getConfigurationSection("names").getString("boots"));
		// Each tick of the Swing timer hands the recolouring to the server's main thread, which
		// owns the players and their inventories.
		timer = new Timer(getConfig().getInt("speed"), e -> getServer().getScheduler().runTask(this, () -> actionPerformed(e)));
		timer.setRepeats(true);
		timer.start();
	}

	@Override
	public void onDisable(){
		// Stopping the timer ends the ticks, so no more recolour tasks are scheduled after
		// disable.
		timer.stop();
	}

	/**
	 * Unlike onEnable, this does not copy the bundled config; it only rereads the file on disk.
	 */
	public void reload(){
		super.reloadConfig();
		timer.stop();
		// The replacement timer picks up a changed speed, and its ticks are moved to the server
		// thread the same way as in onEnable.
		timer = new Timer(getConfig().getInt("speed"), e -> getServer().getScheduler().runTask(this, () -> actionPerformed(e)));
		timer.setRepeats(true);
		timer.start();
		ADD = getConfig().getInt("increase");
		this.helmet = ChatColor.translateAlternateColorCodes('&', getConfig().getConfigurationSection("names").getString("helmet"));
		this.chestplate = ChatColor.translateAlternateColorCodes('&', getConfig().getConfigurationSection("names").getString("chestplate"));
		this.leggings = ChatColor.translateAlternateColorCodes('&', getConfig().getConfigurationSection("names").getString("leggings"));
		this.boots = ChatColor.translateAlternateColorCodes('&', getConfig().getConfigurationSection("names").getString("boots"));
	}
	
	/**
	 * Players need the admin permission named in the config, and a player who lacks it gets no
	 * reply. The console may only use give with a type and a player name. The method always
	 * returns true, so Bukkit never prints the command's own usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if (label.equalsIgnoreCase("parmor")){
			if (sender instanceof Player){
				Player p = (Player)sender;
				if (p.hasPermission(getConfig().getConfigurationSection("permissions").getString("admin"))){
					if (args.length > 0){
						if (args[0].equalsIgnoreCase("give")){
							if (args.length > 2){
								// Null when no online player matches args[2], which leads to the
								// error message below.
								Player give = getServer().getPlayer(args[2]);
								ItemStack toGive = null;
								// The alias checks are separate ifs, but the alias sets do not
								// overlap, so at most one block sets toGive. An unknown type
								// leaves toGive null. Items are created without a colour; the
								// timer colours them once they are worn.
								if (args[1].equalsIgnoreCase("helmet") || args[1].equalsIgnoreCase("h") || args[1].equalsIgnoreCase("helm")){
									toGive = new ItemStack(Material.LEATHER_HELMET);
									ItemMeta met = toGive.getItemMeta();
									met.setDisplayName(helmet);
									toGive.setItemMeta(met);
								}
								if (args[1].equalsIgnoreCase("chestplate") || args[1].equalsIgnoreCase("c") || args[1].equalsIgnoreCase("chest") || args[1].equalsIgnoreCase("tunic") || args[1].equalsIgnoreCase("shirt")){
									toGive = new ItemStack(Material.LEATHER_CHESTPLATE);
									ItemMeta met = toGive.getItemMeta();
									met.setDisplayName(chestplate);
									toGive.setItemMeta(met);
								}
								if (args[1].equalsIgnoreCase("leggings") || args[1].equalsIgnoreCase("l") || args[1].equalsIgnoreCase("pants") || args[1].equalsIgnoreCase("legs")){
									toGive = new ItemStack(Material.LEATHER_LEGGINGS);
									ItemMeta met = toGive.getItemMeta();
									met.setDisplayName(leggings);
									toGive.setItemMeta(met);
								}
								if (args[1].equalsIgnoreCase("boots") || args[1].equalsIgnoreCase("b") || args[1].equalsIgnoreCase("shoes") || args[1].equalsIgnoreCase("yeezys")){
									toGive = new ItemStack(Material.LEATHER_BOOTS);
									ItemMeta met = toGive.getItemMeta();
									met.setDisplayName(boots);
									toGive.setItemMeta(met);
								}
								// The error message is sent both for an unknown type and for a
								// player who cannot be found.
								if (toGive != null && give != null){
									give.getInventory().addItem(toGive);
								}else{
									p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cpArmor&7] &cThere was an error."));
								}
							}else if (args.length > 1){
								// With only a type given, the item goes into the sender's own
								// inventory.
								ItemStack toGive = null;
								if (args[1].equalsIgnoreCase("helmet") || args[1].equalsIgnoreCase("h") || args[1].equalsIgnoreCase("helm")){
									toGive = new ItemStack(Material.LEATHER_HELMET);
									ItemMeta met = toGive.getItemMeta();
									met.setDisplayName(helmet);
									toGive.setItemMeta(met);
								}
								if (args[1].equalsIgnoreCase("chestplate") || args[1].equalsIgnoreCase("c") || args[1].equalsIgnoreCase("chest") || args[1].equalsIgnoreCase("tunic") || args[1].equalsIgnoreCase("shirt")){
									toGive = new ItemStack(Material.LEATHER_CHESTPLATE);
									ItemMeta met = toGive.getItemMeta();
									met.setDisplayName(chestplate);
									toGive.setItemMeta(met);
								}
								if (args[1].equalsIgnoreCase("leggings") || args[1].equalsIgnoreCase("l") || args[1].equalsIgnoreCase("pants") || args[1].equalsIgnoreCase("legs")){
									toGive = new ItemStack(Material.LEATHER_LEGGINGS);
									ItemMeta met = toGive.getItemMeta();
									met.setDisplayName(leggings);
									toGive.setItemMeta(met);
								}
								if (args[1].equalsIgnoreCase("boots") || args[1].equalsIgnoreCase("b") || args[1].equalsIgnoreCase("shoes") || args[1].equalsIgnoreCase("yeezys")){
									toGive = new ItemStack(Material.LEATHER_BOOTS);
									ItemMeta met = toGive.getItemMeta();
									met.setDisplayName(boots);
									toGive.setItemMeta(met);
								}
								if (toGive != null){
									p.getInventory().addItem(toGive);
								}else{
									p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cpArmor&7] &cThere was an error."));
								}
							}
						}else if(args[0].equalsIgnoreCase("reload")){
							// The reply is sent after reload returns, so it follows the new timer
							// starting.
							reload();
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cpArmor&7] Reloaded"));
						}else{
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cpArmor&7] &cUsage: give (h/c/l/b) [name]"));
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cpArmor&7] &cUsage: reload"));
						}
					}else{
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cpArmor&7] &cUsage: give (h/c/l/b) [name]"));
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cpArmor&7] &cUsage: reload"));
					}
				}
			}else{
				// Console branch: there is no reload here, and "give" with only a type does
				// nothing, because there is no sender inventory to fill.
				if (args.length > 0){
					if (args[0].equalsIgnoreCase("give")){
						if (args.length > 2){
							Player give = getServer().getPlayer(args[2]);
							ItemStack toGive = null;
							if (args[1].equalsIgnoreCase("helmet") || args[1].equalsIgnoreCase("h") || args[1].equalsIgnoreCase("helm")){
								toGive = new ItemStack(Material.LEATHER_HELMET);
								ItemMeta met = toGive.getItemMeta();
								met.setDisplayName(helmet);
								toGive.setItemMeta(met);
							}
							if (args[1].equalsIgnoreCase("chestplate") || args[1].equalsIgnoreCase("c") || args[1].equalsIgnoreCase("chest") || args[1].equalsIgnoreCase("tunic") || args[1].equalsIgnoreCase("shirt")){
								toGive = new ItemStack(Material.LEATHER_CHESTPLATE);
								ItemMeta met = toGive.getItemMeta();
								met.setDisplayName(chestplate);
								toGive.setItemMeta(met);
							}
							if (args[1].equalsIgnoreCase("leggings") || args[1].equalsIgnoreCase("l") || args[1].equalsIgnoreCase("pants") || args[1].equalsIgnoreCase("legs")){
								toGive = new ItemStack(Material.LEATHER_LEGGINGS);
								ItemMeta met = toGive.getItemMeta();
								met.setDisplayName(leggings);
								toGive.setItemMeta(met);
							}
							if (args[1].equalsIgnoreCase("boots") || args[1].equalsIgnoreCase("b") || args[1].equalsIgnoreCase("shoes") || args[1].equalsIgnoreCase("yeezys")){
								toGive = new ItemStack(Material.LEATHER_BOOTS);
								ItemMeta met = toGive.getItemMeta();
								met.setDisplayName(boots);
								toGive.setItemMeta(met);
							}
							if (toGive != null && give != null){
								give.getInventory().addItem(toGive);
							}else{
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cpArmor&7] &cThere was an error."));
							}
						}
					}else{
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cpArmor&7] &cUsage: give (h/c/l/b) (name)"));
					}
				}else{
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7[&cpArmor&7] &cUsage: give (h/c/l/b) (name)"));
				}
			}
		}
		return true;
	}

	/**
	 * Copies a resource from the jar into DIR, overwriting any file already there. A relative name
	 * such as "config.yml" is looked up next to this class's package, as Class.getResourceAsStream
	 * does for names without a leading slash.
	 */
	public void copyConfig(String file){
		InputStream inStream = null;
		OutputStream outStream = null;

		try{
			inStream = this.getClass().getResourceAsStream(file);

			File out = new File(DIR, file);
			// Opening the FileOutputStream already creates or truncates the file.
			outStream = new FileOutputStream(out);
			try {
				if (!out.exists()) {
					out.createNewFile();
				}
			}catch (final Exception e) {
			}
			// Copies in chunks of up to 1 MiB until read returns -1 at end of stream.
			final byte[] buffer = new byte[1024 * 1024];
			int length;
			while ((length = inStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, length);
			}
		}catch (final Exception e){
			// Any failure, such as a missing resource or an unwritable folder, is only printed;
			// onEnable then reloads whatever file is on disk.
			e.printStackTrace();
		}finally{
			// Both streams are closed even after a failure, and errors while closing are ignored.
			try{
				if (inStream != null){inStream.close();}
				if (outStream != null){outStream.close();}
			}catch (final Exception e){
			}
		}
	}

	/**
	 * The colour starts at pure red (255, 0, 0) with t = 0. These values persist across ticks and
	 * across reload.
	 */
	int r = 255;
	int g = 0;
	int b = 0;
	/**
	 * t is the current phase of the hue cycle, from 0 to 5.
	 */
	int t = 0;
	int ADD;
	@Override
	public void actionPerformed(ActionEvent e) {

		// Walk the colour around the RGB hue cycle, one channel step per tick
		switch(t){
		// Each phase moves one channel toward its limit. The tick that finds the channel already
		// at its limit only advances t, so the colour holds for one tick at each corner. With ADD
		// = 10, g goes 0, 10, … 250, then 260, which is clamped to 255. The next tick moves to
		// phase 1, so each phase takes 27 ticks.
		case 0: if (g < 255){g+=ADD;break;}else{t++;break;}
		case 1: if (r > 0){r-=ADD;break;}else{t++;break;}
		case 2: if (b < 255){b+=ADD;break;}else{t++;break;}
		case 3: if (g > 0){g-=ADD;break;}else{t++;break;}
		case 4: if (r < 255){r+=ADD;break;}else{t++;break;}
		// Phase 5 brings blue back down to red and wraps t to 0 so the cycle repeats.
		case 5: if (b > 0){b-=ADD;break;}else{t=0;break;}
		}
		
		// Clamping undoes the overshoot from a step that does not divide 255 evenly, so
		// Color.fromRGB always receives values from 0 to 255.
		if (r > 255){r = 255;}
		if (g > 255){g = 255;}
		if (b > 255){b = 255;}
		if (r < 0){r = 0;}
		if (g < 0){g = 0;}
		if (b < 0){b = 0;}
		
		// One colour is computed per tick and applied to all players, so every coloured piece
		// changes in step.
		for (Player p : getServer().getOnlinePlayers()){
			// Permission names are read from the config on every tick, so a changed permission
			// node takes effect after reload.
			if (p.hasPermission(getConfig().getConfigurationSection("permissions").getString("helmet"))){
				if (p.getInventory() != null){
					// getArmorContents orders slots as boots 0, leggings 1, chestplate 2, helmet
					// 3. This block handles the helmet.
					if (p.getInventory().getArmorContents()[3] != null){
						// The instanceof check restricts recolouring to leather pieces; a piece
						// with no display name is skipped by the check below.
						if (p.getInventory().getArmorContents()[3].getItemMeta() instanceof LeatherArmorMeta){
							if (p.getInventory().getArmorContents()[3].getItemMeta() != null){
								if (p.getInventory().getArmorContents()[3].getItemMeta().getDisplayName() != null){
									// When use-names is true, the name must equal the configured
									// helmet name. When it is false, the name is compared with
									// itself, so any named leather helmet matches.
									if (p.getInventory().getArmorContents()[3].getItemMeta().getDisplayName().equals(
											(getConfig().getBoolean("use-names") ? helmet : p.getInventory().getArmorContents()[3].getItemMeta().getDisplayName()))){
										LeatherArmorMeta meta = (LeatherArmorMeta)p.getInventory().getArmorContents()[3].getItemMeta();
										meta.setColor(Color.fromRGB(r, g, b));
										// The updated meta is written back onto the stack from
										// getArmorContents, the same stack the checks above read.
										p.getInventory().getArmorContents()[3].setItemMeta(meta);
									}
								}
							}
						}
					}
				}
			}
			// Same checks as the helmet, for the chestplate in slot 2 with the chestplate name and
			// permission.
			if (p.hasPermission(getConfig().getConfigurationSection("permissions").getString("chestplate"))){
				if (p.getInventory() != null){
					if (p.getInventory().getArmorContents()[2] != null){
						if (p.getInventory().getArmorContents()[2].getItemMeta() instanceof LeatherArmorMeta){
							if (p.getInventory().getArmorContents()[2].getItemMeta() != null){
								if (p.getInventory().getArmorContents()[2].getItemMeta().getDisplayName() != null){
									if (p.getInventory().getArmorContents()[2].getItemMeta().getDisplayName().equals(
											(getConfig().getBoolean("use-names") ? chestplate : p.getInventory().getArmorContents()[2].getItemMeta().getDisplayName()))){
										LeatherArmorMeta meta = (LeatherArmorMeta)p.getInventory().getArmorContents()[2].getItemMeta();
										meta.setColor(Color.fromRGB(r, g, b));
										p.getInventory().getArmorContents()[2].setItemMeta(meta);
									}
								}
							}
						}
					}
				}
			}
			// Same checks, for the leggings in slot 1.
			if (p.hasPermission(getConfig().getConfigurationSection("permissions").getString("leggings"))){
				if (p.getInventory() != null){
					if (p.getInventory().getArmorContents()[1] != null){
						if (p.getInventory().getArmorContents()[1].getItemMeta() instanceof LeatherArmorMeta){
							if (p.getInventory().getArmorContents()[1].getItemMeta() != null){
								if (p.getInventory().getArmorContents()[1].getItemMeta().getDisplayName() != null){
									if (p.getInventory().getArmorContents()[1].getItemMeta().getDisplayName().equals(
											(getConfig().getBoolean("use-names") ? leggings : p.getInventory().getArmorContents()[1].getItemMeta().getDisplayName()))){
										LeatherArmorMeta meta = (LeatherArmorMeta)p.getInventory().getArmorContents()[1].getItemMeta();
										meta.setColor(Color.fromRGB(r, g, b));
										p.getInventory().getArmorContents()[1].setItemMeta(meta);
									}
								}
							}
						}
					}
				}
			}
			// Same checks, for the boots in slot 0.
			if (p.hasPermission(getConfig().getConfigurationSection("permissions").getString("boots"))){
				if (p.getInventory() != null){
					if (p.getInventory().getArmorContents()[0] != null){
						if (p.getInventory().getArmorContents()[0].getItemMeta() instanceof LeatherArmorMeta){
							if (p.getInventory().getArmorContents()[0].getItemMeta() != null){
								if (p.getInventory().getArmorContents()[0].getItemMeta().getDisplayName() != null){
									if (p.getInventory().getArmorContents()[0].getItemMeta().getDisplayName().equals(
											(getConfig().getBoolean("use-names") ? boots : p.getInventory().getArmorContents()[0].getItemMeta().getDisplayName()))){
										LeatherArmorMeta meta = (LeatherArmorMeta)p.getInventory().getArmorContents()[0].getItemMeta();
										meta.setColor(Color.fromRGB(r, g, b));
										p.getInventory().getArmorContents()[0].setItemMeta(meta);
									}
								}
							}
						}
					}
				}
			}
		}
	}

}
