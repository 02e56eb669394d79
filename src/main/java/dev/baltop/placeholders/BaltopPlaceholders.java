/*
 * Resolves PlaceholderAPI requests under the "baltop" identifier by reading ranked entries from
 * the shared CacheManager and rendering one field per request. onRequest parses "<rank>_<field>",
 * bounds the rank by the placeholders.max-rank config value, and formats balances and last-seen
 * text through FormatUtil. Formatting settings are read from config on every call, so config
 * changes apply without re-registering.
 */
package dev.baltop.placeholders;

import dev.baltop.BaltopPlugin;
import dev.baltop.cache.CacheManager;
import dev.baltop.cache.PlayerEntry;
import dev.baltop.utils.FormatUtil;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PlaceholderAPI expansion for Baltop.
 *
 * Supported placeholders:
 *   %baltop_&lt;rank&gt;_name%        - Player name at rank N
 *   %baltop_&lt;rank&gt;_balance%     - Formatted balance at rank N
 *   %baltop_&lt;rank&gt;_rawbalance%  - Raw balance value at rank N
 *   %baltop_&lt;rank&gt;_rank%        - Rank position (e.g. "#1")
 *   %baltop_&lt;rank&gt;_lastseen%    - Last seen (color-coded)
 *   %baltop_&lt;rank&gt;_status%      - Online/Offline status
 *   %baltop_total%        - Number of cached entries
 */
public class BaltopPlaceholders extends PlaceholderExpansion {

    private final BaltopPlugin plugin;
    private final CacheManager cache;

    public BaltopPlaceholders(BaltopPlugin plugin, CacheManager cache) {
        this.plugin = plugin;
        this.cache = cache;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "baltop";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    /**
     * Returning false lets PlaceholderAPI unregister this expansion when PlaceholderAPI itself
     * reloads.
     */
    @Override
    public boolean persist() {
        return false;
    }

    @Override
    public @Nullable String onRequest(OfflinePlayer player, @NotNull String params) {
        // Checked before splitting because "total" has no rank prefix.
        if (params.equalsIgnoreCase("total")) {
            return String.valueOf(cache.size());
        }

        // Limit 2 splits only at the first underscore, so "3_name" gives ["3", "name"] while
        // "3_last_seen" gives the field "last_seen", which matches no case.
        String[] parts = params.split("_", 2);
        if (parts.length < 2) return null;

        int rank;
        try {
            rank = Integer.parseInt(parts[0]);
        } catch (NumberFormatException e) {
            return null;
        }

        // A returned null tells PlaceholderAPI the placeholder is invalid; with the default of 10,
        // "0_name" and "11_name" both get null.
        int maxRank = plugin.getConfig().getInt("placeholders.max-rank", 10);
        if (rank < 1 || rank > maxRank) return null;

        PlayerEntry entry = cache.getEntryByRank(rank);
        // An in-range rank with no cached entry, such as rank 5 when only three players are
        // cached, shows "N/A" rather than null.
        if (entry == null) return "N/A";

        String currencySymbol = plugin.getConfig().getString("formatting.currency-symbol", "$");
        boolean useShort = plugin.getConfig().getBoolean("formatting.use-short-format", true);
        int decimals = plugin.getConfig().getInt("formatting.short-format-decimals", 2);

        // Field names match case-insensitively; an unknown field returns null.
        return switch (parts[1].toLowerCase()) {
            case "name" -> entry.getName();
            case "balance" -> FormatUtil.formatBalance(entry.getBalance(), currencySymbol, useShort, decimals);
            case "rawbalance" -> String.valueOf(entry.getBalance());
            case "rank" -> "#" + entry.getRank();
            case "lastseen" -> FormatUtil.colorize(FormatUtil.formatLastSeen(entry.getLastPlayed(), entry.isOnline()));
            case "status" -> entry.isOnline() ? "Online" : "Offline";
            default -> null;
        };
    }
}
