/*
 * Acts only on a task that neither succeeded nor was canceled, and only while an OnFailureListener
 * is set. For such a task it posts a FailureRunnable with this listener and the task to the
 * executor.
 */
package app.tasks;

import runnables.FailureRunnable;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * A {@link TaskListener} that runs a {@link FailureRunnable} for a {@link Task} that
 * neither succeeded nor was canceled.
 */
public final class TaskFailureListener<TResult> implements TaskListener<TResult> {

    public final Object lock = new Object();

    public final Executor executor;

    @Nullable
    @GuardedBy("mLock")
    public OnFailureListener listener;

    @Override
    public void handle(Task<TResult> task) {
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }

        // The lock covers only the null check, and the runnable is posted after it is released.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        executor.execute(new FailureRunnable(this, task));
    }

    public TaskFailureListener(final Executor executor, OnFailureListener listener){
        this.executor=executor;
        this.listener=listener;
    }
}
