/*
 * Applies the parent's continuation to the given task and ties the outcome to the parent's task.
 * Exceptions fail that task directly, while a returned task completes it through the parent's
 * listeners.
 */
package app.tasks;

/**
 * A {@link Runnable} that invokes {@link Continuation#then(Task)} and chains the task it
 * returns back to its {@link ContinueWithListener}.
 */
public final class ContinuationRunnable implements Runnable {

    public final ContinueWithListener parent;

    public final Task task;

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        Task<?> chainedTask;
        try {
            chainedTask = (Task<?>) parent.continuation.then(task);
        } catch (ContinuationException e) {
            // A ContinuationException is unwrapped when its cause is an Exception; otherwise the
            // wrapper itself becomes the task's exception.
            if (e.getCause() instanceof Exception) {
                parent.task.setException((Exception) e.getCause());
            } else {
                parent.task.setException(e);
            }
            return;
        } catch (Exception e) {
            parent.task.setException(e);
            return;
        }

        // A null result fails the parent's task with a NullPointerException instead of leaving it
        // incomplete.
        if (chainedTask == null) {
            parent.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }

        // The parent is registered on the background executor, so the chained task's result or
        // exception later completes the parent's task through onSuccess or onFailure.
        chainedTask.addOnSuccessListener(Executors.backgroundExecutor, parent);
        chainedTask.addOnFailureListener(Executors.backgroundExecutor, parent);
        chainedTask.addOnCompleteListener(Executors.backgroundExecutor,  parent);
    }

    public ContinuationRunnable(ContinueWithListener parent, Task task){
        this.parent=parent;
        this.task=task;
    }
}
