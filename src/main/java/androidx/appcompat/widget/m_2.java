package androidx.appcompat.widget;

import android.app.Activity;

/**
 * The activity a file picker is started from.
 */
public class m_2 {
    public final Activity activity;

    public m_2(Activity activity) {
        this.activity = activity;
    }
}
