// Stand-in for PlaceholderAPI's PlaceholderExpansion (see README): answers %<identifier>_<params>% placeholders.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** Whether the expansion stays registered when PlaceholderAPI reloads; the stand-in never reloads. */
    public boolean persist() {
        return false;
    }

    /** The placeholder's value, or null to leave it as it is. */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    public boolean register() {
        PlaceholderAPI.register(this);
        return true;
    }
}
