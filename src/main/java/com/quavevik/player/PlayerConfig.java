/*
 * Bundles a media URI, file path, position and mode for the player. Values are set on a
 * PlayerConfigParams and then copied field by field in the PlayerConfig constructor.
 */
package com.quavevik.player;

import android.net.Uri;

/**
 * Player configuration
 *
 */
public class PlayerConfig {
    public Uri uri;

    public String path;



    public int position;

    public int mode;

    /**
     * Values are copied when the config is built, so reassigning the params fields afterwards does
     * not change this config.
     */
    public PlayerConfig(PlayerConfigParams params) {
        this.uri = params.uri;
        this.path = params.path;
        this.position = params.position;
        this.mode = params.mode;
    }

    /**
     * Values copied into a {@link PlayerConfig}
     *
     */
    public static class PlayerConfigParams {

        public Uri uri;

        public String path;



        public int position;

        public int mode;

        public PlayerConfigParams() {
        }
    }
}
