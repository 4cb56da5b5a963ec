package app.tasks;

import androidx.annotation.RecentlyNonNull;

/**
 * Delivered through TaskFailureListener, which skips successful and canceled tasks.
 */
public interface OnFailureListener {

    /**
     * Called with the exception of a failed {@link Task}.
     *
     * @param e the exception that caused the task to fail.
     */
    void onFailure(@RecentlyNonNull Exception e);
}
