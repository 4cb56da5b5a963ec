package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * A {@link TaskListener} that, once the {@link Task} is canceled, runs a
 * {@link CancelRunnable} for its {@link ContinueWithListener}.
 */
public final class TaskCancelListener<TResult> implements TaskListener<TResult> {

    public final Object lock = new Object();

    public final Executor executor;

    @Nullable
    @GuardedBy("mLock")
    public ContinueWithListener listener;

    @Override
    public void handle(Task<TResult> task) {
        // Tasks that are not canceled are ignored.
        if (task.isCanceled()) {
            // The lock is held only for the check. The cancel runs later on the executor, which
            // checks again.
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }

            executor.execute(new CancelRunnable(this));
        }
    }

    public TaskCancelListener(Executor executor, ContinueWithListener listener){
        this.executor=executor;
        this.listener=listener;
    }
}
