/*
 * The host's stand-in for the device (Robolectric runs the app here): storage at a fixed folder,
 * the media store, and the media player's knowledge of files, from ffprobe. Used by the tests and
 * the start command, not by the app.
 */
package host;

import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    /** External storage, the same folder for every run, emptied by install. */
    public static final Path STORAGE = Paths.get("target", "host-storage").toAbsolutePath();

    /** Sets up a device with empty storage; call it before the app's first screen. */
    public static File install() throws IOException {
        if (Files.exists(STORAGE)) {
            try (Stream<Path> paths = Files.walk(STORAGE)) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(STORAGE);
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            String source = ReflectionHelpers.getField(dataSource, "dataSource");
            Probe probe = Probe.of(new File(source.replaceFirst("^file://", "")));
            return probe == null ? null : new ShadowMediaPlayer.MediaInfo((int) probe.duration, 0);
        });
        return STORAGE.toFile();
    }

    /** Runs the main thread's due work until the condition holds, waiting for other threads between. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        // counted in real sleeps: the clocks the app sees stand still under Robolectric
        for (long waited = 0; ; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (waited > timeoutMillis) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
