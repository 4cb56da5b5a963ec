package app.tasks;

import java.util.concurrent.Executor;

/**
 * A {@link TaskListener} that schedules {@link Continuation#then(Task)} on its executor
 * and completes its {@link TaskImpl} with the chained task's result or failure.
 */
public final class ContinueWithListener<TResult, TContinuationResult>
        implements OnSuccessListener<TContinuationResult>,
        OnFailureListener, TaskListener {

    public final Executor executor;

    public final Continuation<TResult, Task<TContinuationResult>> continuation;

    public final TaskImpl<TContinuationResult> task;

    @Override
    public void handle(Task task) {
        // Schedules the continuation on the executor instead of running it on the dispatching
        // thread.
        executor.execute(new ContinuationRunnable(this, task));
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        // The chained task's result completes this task.
        task.setResult(result);
    }

    @Override
    public final void onFailure(Exception e) {
        // A failure of the chained task, or a null continuation result, fails this task with that
        // exception.
        task.setException(e);
    }

    public ContinueWithListener(Executor executor,
                         Continuation<TResult, Task<TContinuationResult>> continuation,
                         TaskImpl<TContinuationResult> task) {
        this.executor = executor;
        this.continuation = continuation;
        this.task = task;
    }
}
