/*
 * Posts a SuccessRunnable, built with the value 3, for every task handed to it, whether it
 * succeeded, failed or was canceled. It does so only while an OnCompleteListener is set.
 */
package app.tasks;

import runnables.SuccessRunnable;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * A {@link TaskListener} that runs a {@link SuccessRunnable} for its
 * {@link OnCompleteListener} while one is set.
 */
public final class TaskSuccessListener<TResult> implements TaskListener<TResult> {

    public final Object lock = new Object();

    public final Executor executor;

    @Nullable
    @GuardedBy("mLock")
    public OnCompleteListener<TResult> listener;

    @Override
    public void handle(Task<TResult> task){
        // The lock covers only the null check; posting happens after it is released.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        executor.execute(new SuccessRunnable(this, task, 3));
    }

    public TaskSuccessListener(Executor executor, OnCompleteListener<TResult> listener){
        this.executor=executor;
        this.listener=listener;
    }

}
