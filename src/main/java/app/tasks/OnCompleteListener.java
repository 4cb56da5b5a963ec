package app.tasks;

import androidx.annotation.RecentlyNonNull;

/**
 * A listener that is called with a {@link Task}.
 *
 * @param <TResult> the result type of the task
 */
public interface OnCompleteListener<TResult> {
    /**
     * May be called for any outcome. Check the task to tell success, failure and cancellation
     * apart.
     */
    void onComplete(@RecentlyNonNull Task<TResult> task);
}
