package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.quavevik.tomp3.MyApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppUtils {
    /**
     * Taps on the same key closer together than this, in milliseconds, count as one.
     */
    public static final long CLICK_INTERVAL = 1000;
    /**
     * The time of the last tap let through, by key.
     */
    public static final Map<String, Long> lastClicks = new HashMap<>();

    /**
     * The double-tap guard: true when the same key was tapped moments ago, else the tap is
     * recorded and false is returned.
     */
    public static synchronized boolean isClickBlocked(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(key);
        if (last != null && now - last < CLICK_INTERVAL) {
            return true;
        }
        lastClicks.put(key, now);
        return false;
    }

    public static boolean isOffline() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }

    /**
     * The file's size for a label, e.g. 1536 bytes give "1.5 KB".
     */
    public static String formatFileSize(File file) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = file.length();
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? file.length() + " B" : String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
