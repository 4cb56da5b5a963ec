package app.tasks;

import androidx.annotation.RecentlyNonNull;

import runnables.CallRunnable;

import common.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Utilities to simplify common operations involving {@link Task} instances.
 */

public final class Tasks {

    /**
     * Creates a {@link Task} and runs the {@code callable} for it on the {@code executor}.
     *
     * @param executor the {@link Executor} to execute the {@code callable} on
     * @param callable the operation to perform
     * @param <TResult> the return type of the given {@code callable}
     * @return a new {@link Task} for the {@code callable}
     */
    @Deprecated
    public static <TResult> Task<TResult> call(
            @RecentlyNonNull Executor executor, @RecentlyNonNull Callable<TResult> callable) {
        // Both checks run before the task is created, so nothing is scheduled on null input.
        Preconditions.checkNotNull(executor, "Executor must not be null");
        Preconditions.checkNotNull(callable, "Callback must not be null");
        final TaskImpl<TResult> task = new TaskImpl<>();
        // Returns at once. The callable runs whenever the executor gets to it, possibly after the
        // caller has added listeners.
        executor.execute(new CallRunnable(task, callable, 1));
        return task;
    }

    /**
     * Creates a {@link Task} that is failed with the given exception.
     *
     * @param exception the exception to fail with
     * @param <TResult> the result type of this {@code Task}
     * @return a new{@link Task} that has already failed
     */
    public static <TResult> Task<TResult> forException(@RecentlyNonNull Exception exception) {
        // The task has already failed before it is returned, so no listener can be registered
        // ahead of the failure.
        final TaskImpl<TResult> task = new TaskImpl<>();
        task.setException(exception);
        return task;
    }
}
