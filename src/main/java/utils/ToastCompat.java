package utils;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * The one toast the screens share, and what Android 7.1 needs to wrap its handler.
 */
public class ToastCompat {
    public static Toast toast;
    /**
     * Toast.mTN and its mHandler, read only on Android 7.1.
     */
    public static Field tnField;
    public static Field handlerField;

    static {
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            // Other versions name the fields differently; they don't use them.
        }
    }

    /**
     * Android 7.1 throws BadTokenException when a toast outlives its window; the message is
     * dropped instead.
     */
    public static class ToastHandler extends Handler {
        public final Handler wrapped;

        public ToastHandler(Handler wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void handleMessage(Message message) {
            try {
                wrapped.handleMessage(message);
            } catch (WindowManager.BadTokenException e) {
                // the toast's window is gone
            }
        }
    }
}
