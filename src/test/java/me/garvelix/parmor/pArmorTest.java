package me.garvelix.parmor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** pArmor as the stand-in server loads it from plugin.yml; a tick is a call of actionPerformed. */
class pArmorTest {

	static final String ERROR = "§7[§cpArmor§7] §cThere was an error.";
	/**
	 * Replies are compared verbatim: an admin player gets both usage lines, while the console gets
	 * only the give line, whose name is required.
	 */
	static final List<String> PLAYER_USAGE = List.of("§7[§cpArmor§7] §cUsage: give (h/c/l/b) [name]", "§7[§cpArmor§7] §cUsage: reload");
	static final String CONSOLE_USAGE = "§7[§cpArmor§7] §cUsage: give (h/c/l/b) (name)";
	// Each piece: its material, its name from the bundled config, then every alias that gives it.
	static final String[][] PIECES = {
		{"LEATHER_HELMET", "§cRainbow Helmet", "helmet", "h", "HELM"},
		{"LEATHER_CHESTPLATE", "§cRainbow Chestplate", "chestplate", "c", "chest", "tunic", "Shirt"},
		{"LEATHER_LEGGINGS", "§cRainbow Leggings", "leggings", "l", "pants", "legs"},
		{"LEATHER_BOOTS", "§cRainbow Boots", "boots", "b", "shoes", "yeezys"}};
	/**
	 * Admin plus one permission per piece; a holder of all of them has every worn piece
	 * recoloured.
	 */
	static final String[] ALL = {"parmor.admin", "parmor.helmet", "parmor.chestplate", "parmor.leggings", "parmor.boots"};

	@TempDir
	File root;
	Server server;
	pArmor plugin;
	/**
	 * Holds every plug-in a test starts, since one test starts twice and each start makes its own
	 * timer.
	 */
	final List<pArmor> started = new ArrayList<>();

	@AfterEach
	void stopTimers(){
		// Stops the current timer of each plug-in; a reload replaces that timer and stops the old
		// one, as reloadReadsTheEditedConfig checks.
		started.forEach(p -> p.timer.stop());
	}

	static String bundled() throws Exception {
		return Files.readString(Path.of(pArmor.class.getResource("config.yml").toURI()));
	}

	Path configFile(){
		return root.toPath().resolve("plugins/pArmor/config.yml");
	}

	/** Writes the bundled config with each pair of strings replaced, a speed that never ticks by itself. */
	void writeConfig(String... replacements) throws Exception {
		// Speed is the timer delay in milliseconds, as the first test shows with 100, so 600000
		// means no tick for ten minutes. The pairs then apply to this text, so a pair can match
		// "speed: 600000".
		String config = bundled().replace("speed: 100", "speed: 600000");
		// Arguments come as find-and-replace pairs; an odd count throws at i + 1.
		for (int i = 0; i < replacements.length; i += 2){
			config = config.replace(replacements[i], replacements[i + 1]);
		}
		Files.createDirectories(configFile().getParent());
		Files.writeString(configFile(), config);
	}

	void start() throws Exception {
		server = new Server(root);
		// The data folder is plugins/ plus the plugin.yml name, which configFile expects to be
		// pArmor.
		plugin = (pArmor) server.load(pArmorTest.class.getClassLoader());
		started.add(plugin);
	}

	/**
	 * Checks for exactly one carried item of that material and name, then clears the inventory so
	 * the next give starts from empty.
	 */
	static void assertGiven(Player player, String material, String name){
		List<ItemStack> items = player.getInventory().contents;
		assertEquals(1, items.size(), material);
		assertEquals(material, items.get(0).getType().name());
		assertEquals(name, items.get(0).getItemMeta().getDisplayName());
		items.clear();
	}

	static String colour(Player player, int slot){
		// Slots follow Material order, from 0 for boots to 3 for the helmet. An undyed piece gives
		// "null".
		return String.valueOf(((LeatherArmorMeta) player.getInventory().getArmorContents()[slot].getItemMeta()).getColor());
	}

	@Test
	void enableWritesTheBundledConfigAndStartsTheTimer() throws Exception {
		start();
		assertEquals(bundled(), Files.readString(configFile()));
		assertTrue(plugin.timer.isRunning());
		assertEquals(100, plugin.timer.getDelay());

		server.disablePlugins();
		assertFalse(plugin.timer.isRunning());

		// An outdated config-version makes the plug-in overwrite the file with the bundled one, so
		// the Old names are lost.
		writeConfig("config-version: 2", "config-version: 1", "Rainbow", "Old");
		start();
		assertEquals(bundled(), Files.readString(configFile()));
		assertEquals("§cRainbow Helmet", plugin.helmet);
	}

	@Test
	void giveToOneself() throws Exception {
		writeConfig();
		start();
		Player alice = server.join("Alice", "parmor.admin");
		for (String[] piece : PIECES){
			// Entries from index 2 on are aliases; HELM and Shirt show that matching ignores case.
			for (int i = 2; i < piece.length; i++){
				server.dispatch(alice, "parmor give " + piece[i]);
				assertGiven(alice, piece[0], piece[1]);
			}
		}
		server.dispatch(alice, "parmor give hat");
		assertTrue(alice.getInventory().contents.isEmpty());
		assertEquals(List.of(ERROR), alice.messages);
	}

	@Test
	void giveToAnotherPlayer() throws Exception {
		writeConfig();
		start();
		Player alice = server.join("Alice", "parmor.admin");
		Player bob = server.join("Bob");
		for (String[] piece : PIECES){
			for (int i = 2; i < piece.length; i++){
				server.dispatch(alice, "parmor give " + piece[i] + " Bob");
				assertGiven(bob, piece[0], piece[1]);
				// The lowercase bob still finds Bob because the server looks players up without
				// case.
				server.dispatch(server.console, "parmor give " + piece[i] + " bob");
				assertGiven(bob, piece[0], piece[1]);
			}
		}
		server.dispatch(alice, "parmor give h Carol");
		server.dispatch(alice, "parmor give hat Bob");
		server.dispatch(server.console, "parmor give h Carol");
		assertEquals(List.of(ERROR, ERROR), alice.messages);
		assertEquals(List.of(ERROR), server.consoleMessages);
		assertTrue(alice.getInventory().contents.isEmpty() && bob.getInventory().contents.isEmpty());
	}

	@Test
	void reloadReadsTheEditedConfig() throws Exception {
		writeConfig();
		start();
		Timer old = plugin.timer;
		Player alice = server.join("Alice", "parmor.admin");
		// The file spells colours with & codes, which the given name carries as §.
		writeConfig("&cRainbow Helmet", "&aNew Helmet", "speed: 600000", "speed: 500000", "increase: 5", "increase: 7");
		server.dispatch(alice, "parmor reload");
		assertEquals(List.of("§7[§cpArmor§7] Reloaded"), alice.messages);
		assertFalse(old.isRunning());
		assertTrue(plugin.timer.isRunning());
		assertEquals(500000, plugin.timer.getDelay());
		assertEquals(7, plugin.ADD);
		server.dispatch(alice, "parmor give h");
		assertGiven(alice, "LEATHER_HELMET", "§aNew Helmet");
	}

	@Test
	void usageAndAdminPermission() throws Exception {
		writeConfig();
		start();
		Player alice = server.join("Alice", "parmor.admin");
		Player bob = server.join("Bob", "parmor.helmet");
		for (String line : new String[]{"parmor", "parmor foo"}){
			server.dispatch(alice, line);
			assertEquals(PLAYER_USAGE, alice.messages);
			alice.messages.clear();
			server.dispatch(server.console, line);
		}
		assertEquals(List.of(CONSOLE_USAGE, CONSOLE_USAGE), server.consoleMessages);
		// Bob lacks parmor.admin, so every line is ignored in silence: no usage, no error, no
		// item.
		for (String line : new String[]{"parmor", "parmor foo", "parmor give h", "parmor give h Alice", "parmor reload"}){
			server.dispatch(bob, line);
		}
		assertTrue(bob.messages.isEmpty());
		assertTrue(alice.getInventory().contents.isEmpty() && bob.getInventory().contents.isEmpty());
	}

	@Test
	void colourCycle() throws Exception {
		writeConfig("increase: 5", "increase: 10");
		start();
		Player alice = server.join("Alice", ALL);
		Player bob = server.join("Bob", "parmor.helmet");
		Player carol = server.join("Carol");
		// Dave holds every permission, but he wears a helmet named Plain Hat and unnamed boots
		// rather than given pieces.
		Player dave = server.join("Dave", ALL);
		for (String name : new String[]{"Alice", "Bob", "Carol"}){
			for (String piece : new String[]{"h", "c", "l", "b"}){
				server.dispatch(server.console, "parmor give " + piece + " " + name);
			}
		}
		ItemStack hat = new ItemStack(Material.LEATHER_HELMET);
		ItemMeta meta = hat.getItemMeta();
		meta.setDisplayName("Plain Hat");
		hat.setItemMeta(meta);
		dave.getInventory().addItem(hat, new ItemStack(Material.LEATHER_BOOTS));
		for (Player player : server.getOnlinePlayers()){
			player.getInventory().wear();
		}

		// A tick of the timer recolours nothing until the server's main thread runs it.
		plugin.timer.getActionListeners()[0].actionPerformed(null);
		assertEquals("null", colour(alice, 3));
		// From 255,0,0, the first step raises green by the increase of 10. Bob's only permission
		// dyes just his helmet, and Dave's helmet stays undyed while use-names is on.
		server.getScheduler().runPending();
		for (int slot = 0; slot < 4; slot++){
			assertEquals("255,10,0", colour(alice, slot));
			assertEquals(slot == 3 ? "255,10,0" : "null", colour(bob, slot));
			assertEquals("null", colour(carol, slot));
		}
		assertEquals("null", colour(dave, 3));
		// Each phase moves one channel 26 steps of 10 (the last clamped), then waits a tick to move on.
		List<String> seen = new ArrayList<>();
		for (int tick = 2; tick <= 162; tick++){
			// A direct call recolours at once, with no scheduler run. Ticks 1 to 26 raise green,
			// with 25 steps reaching 250 and the 26th clamping 260 to 255. Tick 27 waits, and tick
			// 28 lowers red to 245. Later phases end at ticks 53, 80, 107, 134 and 161, and tick
			// 162 waits.
			plugin.actionPerformed(null);
			if (tick % 27 == 26 || tick == 27 || tick == 28){
				seen.add(colour(alice, 3));
			}
		}
		assertEquals(List.of("255,255,0", "255,255,0", "245,255,0", "0,255,0", "0,255,255", "0,0,255", "255,0,255", "255,0,0"), seen);
		assertEquals("255,0,0", colour(alice, 0));

		// With use-names off, Dave's helmet is dyed on the next tick, while his unnamed boots
		// still stay undyed.
		writeConfig("increase: 5", "increase: 10", "use-names: true", "use-names: false");
		server.dispatch(alice, "parmor reload");
		plugin.actionPerformed(null);
		assertEquals("255,10,0", colour(dave, 3));
		assertEquals("null", colour(dave, 0));
	}
}
