package app.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

/**
 * A queue to push and pop {@link TaskListener}s from.
 */
public final class CompletionQueue<TResult> {

    @GuardedBy("mLock")
    public Queue<TaskListener<TResult>> listeners;

    @GuardedBy("mLock")
    public boolean dispatching;

    public final Object lock = new Object();

    /**
     * Adds a {@link TaskListener} to the queue.
     */
    public final void addListener(TaskListener<TResult> listener){
        synchronized (lock){
            if(listeners==null){
                // Created lazily. dispatch returns at once if no listener was ever added.
                listeners= new ArrayDeque<>();
            }
            listeners.add(listener);
        }
    }

    /**
     * Hands the task to each queued {@link TaskListener}, emptying the queue.
     */
    public final void dispatch(Task<TResult> task){
        synchronized (lock){
            // A dispatch already in progress also drains listeners added meanwhile, so a nested or
            // concurrent call just returns.
            if(listeners==null||dispatching){
                return;
            }

            dispatching=true;
        }

        while (true){
            final TaskListener<TResult> taskListener;
            synchronized (lock){
                // Each listener is removed as it is polled, so it gets the task at most once.
                taskListener=listeners.poll();
                if(taskListener==null){
                    dispatching=false;
                    return;
                }
            }

            // Called outside the lock, so a listener can add listeners or dispatch again without
            // blocking.
            taskListener.handle(task);
        }
    }
}
