package app.tasks;

import android.os.Handler;
import android.os.Looper;

import handlers.MainThreadHandler;

import java.util.concurrent.Executor;

/** An {@link Executor} that forwards tasks to the main application thread. */
public final class MainThreadExecutor implements Executor {

    public final Handler handler = new MainThreadHandler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable never runs inline.
        handler.post(runnable);
    }
}
