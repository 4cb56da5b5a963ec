/*
 * Part of the host's stand-in for the device's media framework (Robolectric's scanner never calls
 * back): HostMediaStore reads the files as they are, so a scan only reports each file back on the
 * main thread, with its media store uri. Named in robolectric.properties.
 */
package host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class HostMediaScanner {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   final MediaScannerConnection.OnScanCompletedListener callback) {
        Handler main = new Handler(Looper.getMainLooper());
        for (final String file : paths) {
            final Long id = HostMediaStore.idOf(file);
            if (callback != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanCompleted(file, id == null ? null : MediaStore.Files.getContentUri("external", id));
                    }
                });
            }
        }
    }
}
