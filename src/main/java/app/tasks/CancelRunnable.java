package app.tasks;

/**
 * Cancels the task of the owner's {@link ContinueWithListener}, if one is still set.
 */
public final class CancelRunnable implements Runnable {

    public final TaskCancelListener owner;

    @Override
    public final void run() {
        // Rechecks under the lock, because the listener may have been cleared after handle
        // scheduled this run.
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.task.cancel();
            }
        }
    }

    public CancelRunnable(TaskCancelListener owner){
        this.owner=owner;
    }
}
