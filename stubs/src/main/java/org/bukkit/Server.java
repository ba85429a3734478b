// A stand-in for a Minecraft server and the Bukkit API, which no reachable registry serves: it loads
// the plug-in jars in plugins/ and takes typed console commands. It runs no game.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final File root;
	private final Map<String, Player> players = new ConcurrentHashMap<>();
	private final Map<String, JavaPlugin> commands = new ConcurrentHashMap<>();
	private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	/** Every message sent to the console, in order. */
	public final List<String> consoleMessages = new CopyOnWriteArrayList<>();
	public final CommandSender console = message -> {
		consoleMessages.add(message);
		System.out.println(message);
	};

	/** A server whose folder is root: plug-ins live in root/plugins. */
	public Server(File root){
		this.root = root;
	}

	public File getUpdateFolderFile(){
		return new File(root, "plugins/update");
	}

	/** The online player of that name, case ignored; null when none. */
	public Player getPlayer(String name){
		return players.get(name.toLowerCase());
	}

	public BukkitScheduler getScheduler(){
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers(){
		return players.values();
	}

	public Player join(String name, String... permissions){
		Player player = new Player(name, permissions);
		players.put(name.toLowerCase(), player);
		return player;
	}

	/** Loads the plug-in that the loader's plugin.yml names, registers its commands and enables it. */
	public JavaPlugin load(ClassLoader loader) throws Exception {
		Map<?, ?> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")){
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(root, "plugins/" + name));
		Object declared = description.get("commands");
		if (declared instanceof Map){
			for (Object command : ((Map<?, ?>) declared).keySet()){
				commands.put(command.toString().toLowerCase(), plugin);
			}
		}
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	/** Disables every loaded plug-in, as the server does when it stops. */
	public void disablePlugins(){
		plugins.forEach(JavaPlugin::onDisable);
	}

	/** Runs a typed command line, without its slash, as the sender. */
	public void dispatch(CommandSender sender, String line){
		String[] words = line.trim().split(" +");
		JavaPlugin plugin = commands.get(words[0].toLowerCase());
		if (plugin == null){
			sender.sendMessage("Unknown command");
		}else{
			plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	/** Prints what the player wears, helmet first: material, display name and colour. */
	private void look(Player player){
		ItemStack[] armor = player.getInventory().getArmorContents();
		for (int slot = armor.length - 1; slot >= 0; slot--){
			if (armor[slot] != null){
				LeatherArmorMeta meta = (LeatherArmorMeta) armor[slot].getItemMeta();
				System.out.println(armor[slot].getType() + " \"" + meta.getDisplayName() + "\" colour " + meta.getColor());
			}
		}
	}

	/** Started in a server folder: loads every jar in plugins/, then reads commands until stop. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		File[] jars = new File("plugins").listFiles((folder, file) -> file.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars){
			server.load(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		System.out.println("Ready: join NAME [PERMISSION ...], as NAME COMMAND, wear NAME, look NAME, stop; any other line is a console command.");
		// Typed lines are read on their own thread and run on this one, the main thread, between ticks.
		Thread console = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try{
				for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");){
					String typed = line;
					server.scheduler.runTask(null, () -> server.type(typed));
				}
			}catch (IOException e){
				e.printStackTrace();
			}
			server.scheduler.runTask(null, () -> {
				server.disablePlugins();
				System.exit(0);
			});
		});
		console.setDaemon(true);
		console.start();
		while (true){
			server.scheduler.runPending();
			Thread.sleep(50);
		}
	}

	/** Runs one typed console line. */
	private void type(String line){
		String[] words = line.trim().split(" +", 3);
		Player player = words.length > 1 ? getPlayer(words[1]) : null;
		if (words[0].equals("join") && words.length > 1){
			join(words[1], words.length > 2 ? words[2].split(" +") : new String[0]);
		}else if (!Arrays.asList("as", "wear", "look").contains(words[0]) || words.length < 2){
			if (!line.trim().isEmpty()){
				dispatch(console, line);
			}
		}else if (player == null){
			System.out.println(words[1] + " is not online");
		}else if (words[0].equals("wear")){
			player.getInventory().wear();
		}else if (words[0].equals("look")){
			look(player);
		}else if (words.length > 2){
			dispatch(player, words[2]);
		}
	}
}
