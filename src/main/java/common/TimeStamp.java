package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeStamp {
    /**
     * The time-stamp part of an output file's name, to the millisecond, e.g. "20261216_084300123".
     */
    public static String format(long time) {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date(time));
    }
}
