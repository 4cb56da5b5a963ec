package app.tasks;

import androidx.annotation.RecentlyNonNull;

import common.Preconditions;

/**
 * The producer side of a {@link Task}.
 */
public class TaskCompletionSource<TResult> {

    /**
     * The underlying {@link TaskImpl} of this TaskCompletionSource.
     */
    public final TaskImpl<TResult> taskImpl = new TaskImpl<>();

    /**
     * Attempts to transition the state of the Task to have failed with the given exception. If the
     * attempt fails, the Task's state is not changed.
     *
     * @param exception the exception to assign to the Task. Cannot be null.
     * @return True if the state was changed from non completed to completed failed(with exception).
     */
    public boolean trySetException(@RecentlyNonNull Exception exception) {
        TaskImpl<TResult> taskImpl = this.taskImpl;
        // Checked before locking, so a null exception throws and leaves the task untouched.
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (taskImpl.lock) {
            // Only the first completion wins. Later calls return false and change nothing.
            if (taskImpl.complete) {
                return false;
            }
            taskImpl.complete = true;
            taskImpl.exception = exception;
        }
        // Dispatched outside the lock, so listeners never run while the task's lock is held.
        taskImpl.completionQueue.dispatch(taskImpl);
        return true;
    }
}
