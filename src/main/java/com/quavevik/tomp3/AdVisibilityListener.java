package com.quavevik.tomp3;

/**
 * A screen whose ad is shown only while the device is online.
 */
public interface AdVisibilityListener {
    void setAdVisible(boolean visible);
}
