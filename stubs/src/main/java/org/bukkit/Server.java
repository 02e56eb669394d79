// Stand-in for Bukkit's Server (see README): a plain server that runs one plug-in for real.
// Host side for the example and the tests: known players, loading a plug-in from its plugin.yml,
// typed commands and tab completion, permission defaults, and the console log.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final List<OfflinePlayer> players = new CopyOnWriteArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    /** Every line logged by a plug-in, as "LEVEL [plug-in] message". */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** What the console was sent. */
    public final List<String> consoleMessages = new CopyOnWriteArrayList<>();
    /** The console: it has every permission. */
    public final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { consoleMessages.add(message); }
        public boolean hasPermission(String permission) { return true; }
    };

    public Server() {
        Bukkit.server = this;
    }

    public BukkitScheduler getScheduler() { return scheduler; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }

    public OfflinePlayer[] getOfflinePlayers() {
        return players.toArray(new OfflinePlayer[0]);
    }

    /** Host side: a player known to the server but not online. */
    public OfflinePlayer addOfflinePlayer(String name, long lastPlayed) {
        OfflinePlayer player = new OfflinePlayer(UUID.randomUUID(), name, lastPlayed, false);
        players.add(player);
        return player;
    }

    /** Host side: a player who is online now. */
    public Player join(String name) {
        Player player = new Player(this, UUID.randomUUID(), name);
        players.add(player);
        return player;
    }

    /** Host side: reads plugin.yml from the classpath and creates its main class, as a server loads a plug-in. */
    public JavaPlugin load(File dataFolder) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yml);
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, description, dataFolder);
        plugins.add(plugin);
        return plugin;
    }

    /** Host side: a command line as typed (with or without the slash); false when no enabled plug-in runs it. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = command(words[0]);
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Host side: the completions offered for a partly typed command line. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = command(words[0]);
        return command == null ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Whether a permission that nobody granted is held by default, from the plug-ins' plugin.yml. */
    public boolean permissionDefault(String permission, boolean op) {
        for (JavaPlugin plugin : plugins) {
            Object declared = plugin.getDescription().getPermissions().get(permission);
            if (declared instanceof Map<?, ?> map && map.get("default") != null) {
                String value = String.valueOf(map.get("default"));
                return value.equals("true") || (value.equals("op") && op) || (value.equals("not op") && !op);
            }
        }
        return op;
    }

    private PluginCommand command(String name) {
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(name);
            if (command != null) return command;
        }
        return null;
    }
}
