// Stand-in for Bukkit's PluginCommand (see README): a command declared in plugin.yml, run only while
// its plug-in is enabled.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {

    private final JavaPlugin plugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // A disabled plug-in yields false here; Bukkit's PluginCommand throws a CommandException
        // instead.
        return plugin.isEnabled() && executor != null && executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return plugin.isEnabled() && completer != null ? completer.onTabComplete(sender, this, alias, args) : List.of();
    }
}
