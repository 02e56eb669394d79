// Stand-in for Bukkit's BukkitTask (see README): a scheduled task; once cancelled it never runs again.
package org.bukkit.scheduler;

public class BukkitTask {

    final Runnable runnable;
    final boolean async;
    final long period;
    long nextTick;
    private volatile boolean cancelled;

    BukkitTask(Runnable runnable, boolean async, long nextTick, long period) {
        this.runnable = runnable;
        this.async = async;
        this.nextTick = nextTick;
        this.period = period;
    }

    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
