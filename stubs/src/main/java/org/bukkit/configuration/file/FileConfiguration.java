// A stand-in for the Bukkit API, which no reachable registry serves: only what pArmor and the stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

	private FileConfiguration(Map<?, ?> values){
		super(values);
	}

	/** Parses a YAML file; a missing or empty file gives an empty configuration. */
	public static FileConfiguration load(File file){
		if (!file.exists()){
			return new FileConfiguration(Collections.emptyMap());
		}
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)){
			Map<?, ?> values = new Yaml().load(reader);
			return new FileConfiguration(values == null ? Collections.emptyMap() : values);
		} catch (IOException e){
			throw new IllegalStateException("Cannot read " + file, e);
		}
	}
}
