/*
 * Routes /baltop arguments: a first argument of reload, refresh or help runs that sub-command
 * behind its own permission check, and anything else falls through to opening the leaderboard GUI.
 * The GUI path requires a player with baltop.use, parses an optional page number against the
 * cache's page count, and refuses while the cache has never loaded or holds no entries. Every
 * reply is built from the configured prefix plus a configurable message with a built-in default.
 * Tab completion offers the sub-command names and pages one to three.
 */
package dev.baltop.commands;

import dev.baltop.BaltopPlugin;
import dev.baltop.cache.CacheManager;
import dev.baltop.gui.BaltopGUI;
import dev.baltop.utils.FormatUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles the /baltop command family.
 *
 * <p>Sub-commands:
 * <ul>
 *   <li>/baltop              — open GUI at page 1</li>
 *   <li>/baltop [page]       — open GUI at a specific page</li>
 *   <li>/baltop reload       — reload configuration  (admin permission)</li>
 *   <li>/baltop refresh      — force cache refresh   (admin permission)</li>
 *   <li>/baltop help         — display help</li>
 * </ul>
 * </p>
 */
public class BaltopCommand implements CommandExecutor, TabCompleter {

    private final BaltopPlugin plugin;
    private final CacheManager cache;
    private final BaltopGUI gui;

    public BaltopCommand(BaltopPlugin plugin, CacheManager cache) {
        this.plugin = plugin;
        this.cache = cache;
        // This GUI keeps only the plugin and the shared cache, so it always renders the cache's
        // current snapshot.
        this.gui = new BaltopGUI(plugin, cache);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Read on every call, so a changed prefix applies from the next command after a reload.
        String prefix = plugin.getConfig().getString("messages.prefix", "&8[&6&lBaltop&8] &r");

        // Sub-commands: reload, refresh, help
        if (args.length >= 1) {
            // Lower-casing lets "RELOAD" match; any other first argument, such as "3" or "foo",
            // leaves the switch and is tried as a page number below.
            switch (args[0].toLowerCase()) {
                case "reload" -> {
                    if (!sender.hasPermission("baltop.reload")) {
                        sender.sendMessage(FormatUtil.colorize(prefix
                                + plugin.getConfig().getString("messages.no-permission",
                                "&cYou don't have permission.")));
                        return true;
                    }
                    // Reload is gated by baltop.reload, while refresh below needs baltop.admin.
                    plugin.reload();
                    sender.sendMessage(FormatUtil.colorize(prefix
                            + plugin.getConfig().getString("messages.reload-success",
                            "&aConfiguration reloaded successfully.")));
                    return true;
                }

                case "refresh" -> {
                    if (!sender.hasPermission("baltop.admin")) {
                        sender.sendMessage(FormatUtil.colorize(prefix
                                + plugin.getConfig().getString("messages.no-permission",
                                "&cYou don't have permission.")));
                        return true;
                    }
                    // The success callback runs on the async refresh thread and only when
                    // doRefresh finishes without an exception; if a refresh is already running,
                    // refreshAsync returns at once and the sender gets this message but no
                    // confirmation.
                    sender.sendMessage(FormatUtil.colorize(prefix
                            + plugin.getConfig().getString("messages.refreshing",
                            "&eRefreshing leaderboard data asynchronously…")));
                    // Confirm once the refresh has completed
                    cache.refreshAsync(() ->
                            sender.sendMessage(FormatUtil.colorize(prefix
                                    + plugin.getConfig().getString("messages.refresh-success",
                                    "&aLeaderboard data refreshed successfully.")))
                    );
                    return true;
                }

                case "help" -> {
                    sendHelp(sender, prefix);
                    return true;
                }
            }
        }

        // Must be a player to open the GUI
        if (!(sender instanceof Player player)) {
            sender.sendMessage(FormatUtil.colorize(prefix
                    + plugin.getConfig().getString("messages.console-only",
                    "&cThis command can only be run by players.")));
            return true;
        }

        if (!player.hasPermission("baltop.use")) {
            player.sendMessage(FormatUtil.colorize(prefix
                    + plugin.getConfig().getString("messages.no-permission",
                    "&cYou don't have permission.")));
            return true;
        }

        // Parse optional page number
        int page = 1;
        if (args.length >= 1) {
            try {
                // A non-numeric argument such as "foo" throws here and the catch opens page 1.
                page = Integer.parseInt(args[0]);
                // getTotalPages rounds up and never returns less than 1, e.g. 100 entries at 45
                // per page give 3 pages, so page 4 is rejected with "Use 1 to 3".
                int totalPages = cache.getTotalPages(BaltopGUI.ITEMS_PER_PAGE);
                // The range check only applies once the cache has loaded; before that any number
                // passes and the loading message below answers instead.
                if (cache.isReady() && (page < 1 || page > totalPages)) {
                    String maxMsg = plugin.getConfig()
                            .getString("messages.invalid-page", "&cInvalid page number. Use 1 to {max}.")
                            .replace("{max}", String.valueOf(Math.max(1, totalPages)));
                    player.sendMessage(FormatUtil.colorize(prefix + maxMsg));
                    return true;
                }
            } catch (NumberFormatException ignored) {
                // Not a number — just open page 1
                page = 1;
            }
        }

        // Cache not ready yet
        if (!cache.isReady()) {
            player.sendMessage(FormatUtil.colorize(prefix
                    + plugin.getConfig().getString("messages.loading",
                    "&eLeaderboard is loading, please wait…")));
            return true;
        }

        // A loaded cache can still be empty, since refreshes drop players with no name or a
        // balance of zero or less.
        if (cache.size() == 0) {
            player.sendMessage(FormatUtil.colorize(prefix
                    + plugin.getConfig().getString("messages.empty",
                    "&cNo player data found.")));
            return true;
        }

        // Open the GUI on the main thread
        final int finalPage = page;
        // runTask puts the call on the main thread, which BaltopGUI.open requires; the page is
        // still clamped there if the cache changes before the task runs.
        plugin.getServer().getScheduler().runTask(plugin, () -> gui.open(player, finalPage));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed, filtered by case-insensitive prefix, so "r" yields
        // reload and refresh and "2" yields 2.
        if (args.length == 1) {
            String input = args[0].toLowerCase();
            return Arrays.asList("reload", "refresh", "help", "1", "2", "3").stream()
                    .filter(s -> s.startsWith(input))
                    .toList();
        }
        return Collections.emptyList();
    }

    /**
     * Only the heading line carries the prefix; the command lines are fixed text rather than
     * config messages.
     */
    private void sendHelp(CommandSender sender, String prefix) {
        sender.sendMessage(FormatUtil.colorize(prefix + "&7Available commands:"));
        sender.sendMessage(FormatUtil.colorize("  &e/baltop &7- Opens the leaderboard GUI"));
        sender.sendMessage(FormatUtil.colorize("  &e/baltop [page] &7- Opens a specific page"));
        sender.sendMessage(FormatUtil.colorize("  &e/baltop refresh &7- Force a cache refresh &8(admin)"));
        sender.sendMessage(FormatUtil.colorize("  &e/baltop reload &7- Reload the config &8(admin)"));
    }
}
