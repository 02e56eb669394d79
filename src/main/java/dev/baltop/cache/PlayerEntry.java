package dev.baltop.cache;

import java.util.UUID;

/**
 * One player in the leaderboard snapshot.
 *
 * <p>Built by {@link CacheManager} on each refresh from the player's data and
 * Vault balance; the rank is assigned once the snapshot is sorted.</p>
 */
public class PlayerEntry {

    private final UUID uuid;
    private final String name;
    private final double balance;
    private final long lastPlayed;
    private final boolean online;

    /** 1-indexed position in the leaderboard */
    private int rank;

    public PlayerEntry(UUID uuid, String name, double balance, long lastPlayed, boolean online) {
        this.uuid = uuid;
        this.name = name;
        this.balance = balance;
        this.lastPlayed = lastPlayed;
        this.online = online;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public double getBalance() {
        return balance;
    }

    /** @return last time the player was on the server, in epoch milliseconds (0 if never) */
    public long getLastPlayed() {
        return lastPlayed;
    }

    public boolean isOnline() {
        return online;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
