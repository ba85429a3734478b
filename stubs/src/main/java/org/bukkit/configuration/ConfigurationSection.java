// A stand-in for the Bukkit API, which no reachable registry serves: only what pArmor and the stand-in server call.
package org.bukkit.configuration;

import java.util.Map;

/** The values under one YAML mapping, read by their top-level keys. */
public class ConfigurationSection {

	private final Map<?, ?> values;

	public ConfigurationSection(Map<?, ?> values){
		this.values = values;
	}

	/** 0 when absent or not a number. */
	public int getInt(String path){
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/** false when absent or not a boolean. */
	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(values.get(path));
	}

	/** null when absent. */
	public String getString(String path){
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	/** null when absent or not a mapping. */
	public ConfigurationSection getConfigurationSection(String path){
		Object value = values.get(path);
		return value instanceof Map ? new ConfigurationSection((Map<?, ?>) value) : null;
	}
}
