package com.quavevik.tomp3;

public class BackClickListener2 extends TrimmerBackClickListener {
    public BackClickListener2(AudioGet audioGet) {
        super(audioGet);
    }
}
