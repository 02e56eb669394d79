package dev.baltop.cache;

import dev.baltop.BaltopPlugin;
import dev.baltop.economy.EconomyManager;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.bukkit.OfflinePlayer;
import org.bukkit.scheduler.BukkitTask;

/**
 * Manages the leaderboard cache.
 *
 * <p>All data fetching and sorting runs on a background thread so the main
 * server thread is never blocked by expensive OfflinePlayer I/O or file reads.
 * Players always see a ready-built snapshot when they open the GUI.</p>
 *
 * <p>Cache is refreshed automatically on a configurable interval (default: 5
 * minutes) and can also be triggered manually via {@link #refreshAsync(Runnable)}.</p>
 */
public class CacheManager {

    private final BaltopPlugin plugin;
    private final EconomyManager economyManager;

    /**
     * The sorted leaderboard snapshot. Replaced after each refresh by
     * swapping the volatile reference.
     */
    private volatile List<PlayerEntry> snapshot = new CopyOnWriteArrayList<>();

    /** Guards against concurrent refresh operations. */
    private final AtomicBoolean loading = new AtomicBoolean(false);

    /** Timestamp of last successful cache refresh. */
    private volatile Instant lastRefreshed = null;

    private BukkitTask refreshTask = null;

    public CacheManager(BaltopPlugin plugin, EconomyManager economyManager) {
        this.plugin = plugin;
        this.economyManager = economyManager;
    }

    /**
     * Starts the repeating background task that periodically refreshes the cache.
     * The task runs asynchronously so it never affects server TPS.
     */
    public void startRefreshTask() {
        // Interval is in minutes and Bukkit schedules in ticks at 20 per second, so the default 5
        // gives 5 × 60 × 20 = 6000 ticks.
        long intervalMinutes = plugin.getConfig().getLong("cache.refresh-interval", 5L);
        long intervalTicks = intervalMinutes * 60L * 20L;

        // Perform initial load immediately
        refreshAsync(null);

        // Schedule repeating async task
        refreshTask = plugin.getServer().getScheduler().runTaskTimerAsynchronously(
                plugin,
                () -> refreshAsync(null),
                intervalTicks,
                intervalTicks
        );

        plugin.getLogger().info("Cache refresh scheduled every " + intervalMinutes + " minute(s).");
    }

    /** Stops the background refresh task if running. */
    public void stopRefreshTask() {
        // Nulling the field after cancelling lets a later startRefreshTask assign a fresh task.
        if (refreshTask != null && !refreshTask.isCancelled()) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Triggers a cache refresh asynchronously. If a refresh is already in
     * progress this call is silently ignored.
     *
     * @param onSuccess run on the async thread once this refresh has completed without error, or null
     */
    public void refreshAsync(Runnable onSuccess) {
        // Only one refresh runs at a time. A call made while one is running returns here, and its
        // onSuccess is never run.
        if (!loading.compareAndSet(false, true)) {
            // Already refreshing — ignore duplicate request
            return;
        }

        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                doRefresh();
                // onSuccess runs only when doRefresh did not throw, and it runs on the async
                // worker thread, not the main thread.
                if (onSuccess != null) onSuccess.run();
            } catch (Exception e) {
                plugin.getLogger().log(Level.SEVERE, "Error refreshing baltop cache: ", e);
            } finally {
                // Cleared in finally so that a failed refresh does not block every later refresh.
                loading.set(false);
            }
        });
    }

    /**
     * Core refresh logic — executed on an async thread.
     * Fetches all offline players, filters/sorts by balance, assigns ranks,
     * and replaces the snapshot.
     */
    private void doRefresh() {
        long startTime = System.currentTimeMillis();

        // Fetch all players ever seen by the server
        OfflinePlayer[] allPlayers = plugin.getServer().getOfflinePlayers();

        // Read on every refresh, so a config reload changes the trim size from the next refresh
        // on.
        int maxPlayers = plugin.getConfig().getInt("gui.max-players", 100);
        boolean logRefresh = plugin.getConfig().getBoolean("cache.log-refresh", true);

        List<PlayerEntry> entries = new ArrayList<>(allPlayers.length);

        // Build entries — skip players with no name or zero/negative balance
        for (OfflinePlayer player : allPlayers) {
            // Entries with no name, or with a balance of zero or below, never reach the
            // leaderboard.
            if (player.getName() == null) continue;
            double balance = economyManager.getBalance(player);
            if (balance <= 0) continue;

            entries.add(new PlayerEntry(
                    player.getUniqueId(),
                    player.getName(),
                    balance,
                    player.getLastPlayed(),
                    player.isOnline()
            ));
        }

        // Sort descending by balance
        entries.sort((a, b) -> Double.compare(b.getBalance(), a.getBalance()));

        // Trim to max-players
        if (entries.size() > maxPlayers) {
            // subList is a view of entries. It is copied into a new list at the swap below, so the
            // view itself is never published.
            entries = entries.subList(0, maxPlayers);
        }

        // Assign ranks (1-indexed)
        for (int i = 0; i < entries.size(); i++) {
            // Ranks are written only on entries created in this refresh, so the published
            // snapshot's entries are not touched. Rank N ends up at index N - 1.
            entries.get(i).setRank(i + 1);
        }

        // Swap snapshot
        snapshot = new CopyOnWriteArrayList<>(entries);
        // Set after the snapshot swap, so isReady() turns true only once a built snapshot is
        // visible.
        lastRefreshed = Instant.now();

        long elapsed = System.currentTimeMillis() - startTime;
        if (logRefresh) {
            plugin.getLogger().info("[BaltopCache] Refreshed " + snapshot.size()
                    + " entries in " + elapsed + "ms.");
        }

        // Update DecentHolograms if integration is active
        if (plugin.isDecentHologramsEnabled() && plugin.getHologramManager() != null) {
            // Hologram API calls must happen on the main thread
            plugin.getServer().getScheduler().runTask(plugin, () -> plugin.getHologramManager().updateHolograms());
        }
    }

    // -----------------------------------------------------------------------
    // Accessors
    // -----------------------------------------------------------------------

    /**
     * Returns an unmodifiable view of the current snapshot.
     *
     * @return list of PlayerEntry objects sorted by rank (1..N)
     */
    public List<PlayerEntry> getSnapshot() {
        return Collections.unmodifiableList(snapshot);
    }

    /**
     * Returns the PlayerEntry at the given rank, or null if out of range.
     *
     * @param rank 1-indexed rank
     * @return the entry or null
     */
    public PlayerEntry getEntryByRank(int rank) {
        // The volatile field is read once so that the bounds check and get() use the same list,
        // even if a refresh swaps it in between.
        List<PlayerEntry> snap = snapshot;
        if (rank < 1 || rank > snap.size()) return null;
        return snap.get(rank - 1);
    }

    /**
     * Returns a page of entries (1-indexed page).
     *
     * @param page        1-indexed page number
     * @param pageSize    number of items per page
     * @return sub-list of the snapshot for the requested page
     */
    public List<PlayerEntry> getPage(int page, int pageSize) {
        // Same single read as in getEntryByRank. Page 0 or below gives from < 0 and returns an
        // empty list.
        List<PlayerEntry> snap = snapshot;
        int from = (page - 1) * pageSize;
        int to = Math.min(from + pageSize, snap.size());

        if (from >= snap.size() || from < 0) {
            return Collections.emptyList();
        }

        return Collections.unmodifiableList(snap.subList(from, to));
    }

    /**
     * Returns the total number of pages given the current snapshot size and the page size.
     *
     * @param pageSize number of items displayed per GUI page
     * @return total page count (minimum 1)
     */
    public int getTotalPages(int pageSize) {
        int size = snapshot.size();
        if (size == 0) return 1;
        // Rounds up: 100 entries at 45 per page gives 3 pages. An empty snapshot still reports 1
        // page so callers can clamp to it.
        return (int) Math.ceil((double) size / pageSize);
    }

    /** @return true while a refresh is in progress */
    public boolean isLoading() {
        // True from the accepted refreshAsync call until the worker's finally block, including the
        // time the task waits to be scheduled.
        return loading.get();
    }

    /** @return true if the cache has been populated at least once */
    public boolean isReady() {
        return lastRefreshed != null;
    }

    /** @return timestamp of last successful refresh, or null if never refreshed */
    public Instant getLastRefreshed() {
        return lastRefreshed;
    }

    /** @return number of entries currently in the snapshot */
    public int size() {
        return snapshot.size();
    }
}
