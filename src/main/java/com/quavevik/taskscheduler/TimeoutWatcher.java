/*
 * Adapts a BackgroundTask into a Runnable whose run only calls the task's onTimeout.
 */
package com.quavevik.taskscheduler;

/**
 * Watcher to monitor task timeout.
 */
public class TimeoutWatcher implements Runnable {
    public final BackgroundTask task;

    public TimeoutWatcher(final BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onTimeout();
    }
}
