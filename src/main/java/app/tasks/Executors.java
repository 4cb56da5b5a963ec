package app.tasks;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.Executor;

/**
 * Shared executors for task listeners.
 */
public final class Executors {

    /**
     * An {@link Executor} which executes runnables on the application's main thread.
     */
    @RecentlyNonNull
    public static final Executor mainThreadExecutor = new MainThreadExecutor();

    /**
     * ContinuationRunnable registers its parent on chained tasks with this executor.
     */
    public static final Executor backgroundExecutor = new BackgroundExecutor();
}
