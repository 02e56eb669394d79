// Stand-in for Bukkit's OfflinePlayer (see README): a player the server knows, online or not.
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {

    private final UUID uuid;
    private final String name;
    private final long lastPlayed;
    private final boolean online;

    public OfflinePlayer(UUID uuid, String name, long lastPlayed, boolean online) {
        this.uuid = uuid;
        this.name = name;
        this.lastPlayed = lastPlayed;
        this.online = online;
    }

    /** Null for a player the server never learnt a name for. */
    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public long getLastPlayed() { return lastPlayed; }
    public boolean isOnline() { return online; }
}
