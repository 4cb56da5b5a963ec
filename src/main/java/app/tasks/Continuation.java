package app.tasks;

import androidx.annotation.RecentlyNonNull;

/**
 * A function applied to a {@link Task}.
 *
 * @param <TResult> the result type of the {@link Task} passed to {@link #then(Task)}
 * @param <TContinuationResult> the type returned by {@link #then(Task)}
 */
public interface Continuation<TResult, TContinuationResult> {

    /**
     * Called with a {@link Task}; the returned value is the result of this continuation.
     */
    @RecentlyNonNull
    TContinuationResult then(@RecentlyNonNull Task<TResult> task);
}
