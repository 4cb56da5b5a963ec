/*
 * A Chronometer that can stop and resume without losing time. It saves the offset between its base
 * and the clock when stopped and reapplies that offset when started.
 */
package com.quavevik.player;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class PausableChronometer extends Chronometer {

    public long elapsedTime;

    public PausableChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.elapsedTime = 0;
    }


    public void reset() {
        stop();
        setBase(SystemClock.elapsedRealtime());
        this.elapsedTime = 0;
    }


    public long getCurrentTime() {
        return elapsedTime;
    }

    /**
     * Takes the same negative offset that stop stores and getCurrentTime returns.
     */
    public void setCurrentTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
        setBase(SystemClock.elapsedRealtime() + this.elapsedTime);
    }


    @Override
    public void start() {
        setBase(SystemClock.elapsedRealtime() + this.elapsedTime);
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        // The offset is base minus now, so it is negative. A chronometer started at time T and
        // stopped at T+5000 stores -5000. A later start at time U sets base to U-5000, so the
        // display resumes at 5 seconds.
        this.elapsedTime = this.getBase() - SystemClock.elapsedRealtime();
    }
}
