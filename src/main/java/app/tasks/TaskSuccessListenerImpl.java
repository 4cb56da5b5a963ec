/*
 * Posts a SuccessListenerRunnable to the executor only for a successful task, and only while an
 * OnSuccessListener is set. Failed or canceled tasks are ignored.
 */
package app.tasks;

import runnables.SuccessListenerRunnable;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * A {@link TaskListener} that runs a {@link SuccessListenerRunnable} for a successful
 * {@link Task} while a listener is set.
 */
public final class TaskSuccessListenerImpl<TResult> implements TaskListener<TResult> {

    public final Object lock = new Object();

    public final Executor executor;

    /**
     * The lower-bounded wildcard lets a listener for any supertype of the result receive it.
     */
    @Nullable
    @GuardedBy("mLock")
    public OnSuccessListener<? super TResult> listener;

    @Override
    public void handle(final Task<TResult> task) {
        if (task.isSuccessful()) {
            // The lock covers only the null check, so the runnable is posted after it is released.
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }

            executor.execute(new SuccessListenerRunnable(this, task));
        }
    }

    public TaskSuccessListenerImpl(final Executor executor, OnSuccessListener<? super TResult> listener){
        this.executor=executor;
        this.listener=listener;
    }
}
