// Stand-in for Bukkit's PluginDescriptionFile (see README): what a plug-in's plugin.yml declares.
package org.bukkit.plugin;

import java.util.Map;

public class PluginDescriptionFile {

    private final Map<String, Object> yml;

    public PluginDescriptionFile(Map<String, Object> yml) {
        this.yml = yml;
    }

    public String getName() { return (String) yml.get("name"); }
    public String getVersion() { return String.valueOf(yml.get("version")); }
    public String getMain() { return (String) yml.get("main"); }
    public Map<String, Object> getCommands() { return section("commands"); }
    /**
     * Bukkit's getPermissions returns a list of Permission objects; here it is plugin.yml's raw
     * map.
     */
    public Map<String, Object> getPermissions() { return section("permissions"); }

    @SuppressWarnings("unchecked")
    private Map<String, Object> section(String key) {
        Object value = yml.get(key);
        return value instanceof Map ? (Map<String, Object>) value : Map.of();
    }
}
