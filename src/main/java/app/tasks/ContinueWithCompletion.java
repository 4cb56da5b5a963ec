/*
 * Queued task listener that returns at once from handle. It posts a CompletionRunnable, built from
 * this listener, the task and the value 2, to its executor, so the executor decides which thread
 * that work runs on.
 */
package app.tasks;

import runnables.CompletionRunnable;

import java.util.concurrent.Executor;

/**
 * A {@link TaskListener} that hands the {@link Task} to a {@link CompletionRunnable}
 * on its executor.
 */
public final class ContinueWithCompletion<TResult, TContinuationResult>
        implements TaskListener<TResult> {

    public final Executor executor;

    public final Continuation<TResult, TContinuationResult> continuation;

    public final TaskImpl<TContinuationResult> task;

    @Override
    public final void handle(Task<TResult> task) {
        executor.execute(new CompletionRunnable(this, task, 2));
    }

    public ContinueWithCompletion(Executor executor,
                           Continuation<TResult, TContinuationResult> continuation,
                           TaskImpl<TContinuationResult> task) {
        this.executor = executor;
        this.continuation = continuation;
        this.task = task;
    }
}
