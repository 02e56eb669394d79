// Stand-in for Bukkit's BukkitScheduler (see README): time moves only when the host advances ticks
// (20 a second). A task starts on a tick, never before: runTask on the thread that advances the ticks
// (the main thread), the asynchronous ones on a background thread. Delays and periods count ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService background = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Scheduler background");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long currentTick;

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        return schedule(task, false, 0L, 0L);
    }

    public BukkitTask runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        return schedule(task, true, 0L, 0L);
    }

    public BukkitTask runTaskLaterAsynchronously(JavaPlugin plugin, Runnable task, long delay) {
        return schedule(task, true, delay, 0L);
    }

    public BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(task, true, delay, period);
    }

    private BukkitTask schedule(Runnable runnable, boolean async, long delay, long period) {
        BukkitTask task = new BukkitTask(runnable, async, currentTick + Math.max(1L, delay), period);
        tasks.add(task);
        return task;
    }

    /**
     * Host side: advances the given number of ticks. On each, the tasks due start, and the host waits
     * for the background ones to end before the next tick.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            tasks.removeIf(BukkitTask::isCancelled);
            List<Future<?>> running = new ArrayList<>();
            for (BukkitTask task : tasks) {
                if (task.nextTick != currentTick) continue;
                if (task.period > 0) task.nextTick += task.period; else tasks.remove(task);
                if (task.async) running.add(background.submit(task.runnable)); else task.runnable.run();
            }
            for (Future<?> future : running) {
                try {
                    future.get();
                } catch (InterruptedException | ExecutionException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
