/*
 * An unchecked IllegalStateException that carries a message and a cause; its constant NONE is 0.
 */
package app.tasks;

public final class TaskNotCompleteException extends IllegalStateException {
    public static final int NONE;

    static {
        NONE = 0;
    }

    public TaskNotCompleteException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
