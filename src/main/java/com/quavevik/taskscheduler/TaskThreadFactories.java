/*
 * Supplies two thread factories, one for task threads and one for timeout threads, which differ
 * only in the thread name prefix. Each numbers its threads from 1 with its own counter and wraps
 * the given Runnable so the new thread drops to background priority before running it.
 */
package com.quavevik.taskscheduler;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskThreadFactories {
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

    public static final ThreadFactory taskThreadFactory = new ThreadFactory() {

        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Numbers come from getAndIncrement on an atomic counter, so concurrent calls from a
            // pool never get the same suffix.
            final Thread thread = new Thread(new PriorityRunnable(r), "TaskScheduler " +
                    " #" + threadCounter.getAndIncrement());
            return thread;
        }
    };

    public static final ThreadFactory timeoutThreadFactory = new ThreadFactory() {

        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            final Thread thread = new Thread(new PriorityRunnable(r), "TaskScheduler timeoutThread" +
                    " #" + threadCounter.getAndIncrement());
            return thread;
        }
    };

    public static final class PriorityRunnable implements Runnable {
        public Runnable delegate;

        public PriorityRunnable(Runnable runnable) {
            delegate = runnable;
        }

        @Override
        public void run() {
            // setThreadPriority without a thread id changes the calling thread, so this must run
            // on the new thread itself, ahead of the delegate.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            delegate.run();
        }
    }
}
