// Stand-in for the game server's scheduler, written for this project: synchronous tasks run on
// server ticks, which Server.tick() advances; asynchronous ones on a background thread, with a tick
// counted as 50 ms.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class TickScheduler implements BukkitScheduler {
    private final Server server;
    private final List<Task> tasks = new ArrayList<>();
    private final ScheduledExecutorService async = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "StandIn-async");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;
    private int nextId = 1;

    public TickScheduler(Server server) {
        this.server = server;
    }

    private class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private volatile boolean cancelled;
        private Future<?> future;

        Task(Plugin owner, Runnable runnable, long period) {
            synchronized (TickScheduler.this) {
                this.id = nextId++;
            }
            this.owner = owner;
            this.runnable = runnable;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
            if (future != null) {
                future.cancel(false);
            }
        }

        void run() {
            try {
                runnable.run();
            } catch (Throwable e) {
                server.getLogger().log(Level.WARNING, "Task #" + id + " for " + owner.getName() + " generated an exception", e);
            }
        }
    }

    private synchronized BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, period);
        task.nextRun = currentTick + Math.max(1, delay);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 1, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A zero or negative period becomes 1, so the task repeats every tick; Bukkit's scheduler
        // turns a period below zero into a single run.
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable runnable) {
        Task task = new Task(plugin, runnable, -1);
        // A single thread runs these, so a long asynchronous task holds back the others; Bukkit
        // runs them on a pool.
        task.future = async.submit(task::run);
        return task;
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, period);
        task.future = async.scheduleAtFixedRate(task::run, delay * 50, Math.max(1, period) * 50, TimeUnit.MILLISECONDS);
        return task;
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        // Only synchronous tasks are in this list, so asynchronous ones keep running; Bukkit's
        // cancelTasks stops those too.
        tasks.stream().filter(task -> task.owner == plugin).forEach(Task::cancel);
    }

    /** One tick: runs the due synchronous tasks in the order they were scheduled. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(task -> task.cancelled);
            for (Task task : tasks) {
                if (task.nextRun <= currentTick) {
                    due.add(task);
                }
            }
        }
        for (Task task : due) {
            if (!task.cancelled) {
                task.run();
            }
            synchronized (this) {
                if (task.period > 0) {
                    task.nextRun += task.period;
                } else {
                    tasks.remove(task);
                }
            }
        }
    }

    public void shutdown() {
        async.shutdownNow();
    }
}
