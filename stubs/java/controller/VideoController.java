/*
 * Stand-in for DKPlayer's standard controller (the player library can't be had here; see README):
 * a title over the video, and the player's progress handed to the listeners.
 */
package controller;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import component.ControllerListener;

import java.util.ArrayList;
import java.util.List;

public class VideoController extends FrameLayout {
    public final List<ControllerListener> listeners = new ArrayList<>();
    public final TextView titleView;

    public VideoController(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView);
    }

    public void setTitle(String title, boolean visible) {
        titleView.setText(title);
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void addControlListener(ControllerListener listener) {
        listeners.add(listener);
    }

    public void onProgress(int duration, int position) {
        for (ControllerListener listener : listeners) {
            listener.onProgress(duration, position);
        }
    }
}
