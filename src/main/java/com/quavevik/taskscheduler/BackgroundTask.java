package com.quavevik.taskscheduler;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs work on a background thread and posts the result or error through {@link TaskScheduler}.
 *
 * @param <R> the return value of the task
 */
public abstract class BackgroundTask<R> implements Runnable {
    /**
     * When set, the success and error callbacks are skipped.
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * The first thread that ran the task, or null if it has not run yet
     */
    public AtomicReference<Thread> runner = new AtomicReference<>();

    /**
     * Called to do task on a background thread.
     *
     * @return task result
     */
    public abstract R doInBackground();

    /**
     * Notify the user there is a time out event.
     */
    public abstract void onTimeout();

    /**
     * Notify the user when the Throwable is thrown during the process.
     */
    public abstract void onError(Throwable error);

    /**
     * Notify the user when the process is completed.
     */
    public abstract void onSuccess(R result);

    /**
     * background task process
     */
    @Override
    public void run() {
        try {
            Log.d("Task", "Task : " + Thread.currentThread().getName());
            // Keeps the first thread only: once runner is non-null the compare fails, so later
            // runs leave it unchanged.
            runner.compareAndSet(null, Thread.currentThread());
            // Every run clears an earlier cancellation, so a cancel meant to suppress callbacks
            // has to be set after this line.
            cancelled.set(false);
            final R result = doInBackground();
            // Cancellation is checked when the posted runnable executes, not here, so a cancel
            // arriving after doInBackground returns still skips onSuccess.
            TaskScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled.get()) {
                        onSuccess(result);
                    }
                }
            });
        } catch (final Throwable e) {
            // Catching Throwable sends Errors as well as exceptions to onError, under the same
            // cancellation check.
            Log.e("Task", "handle background Task  error " + e);
            TaskScheduler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled.get()) {
                        onError(e);
                    }
                }
            });
        }
    }
}
