/*
 * Stand-in for the music library com.lzx.musiclibrary (not served by any registry): the progress
 * timer, which runs its task on the main thread once a second while started.
 */
package com.lzx.musiclibrary.O00000o;

import android.os.Handler;
import android.os.Looper;

public class O0000OOo {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (task != null) {
                task.run();
            }
            handler.postDelayed(this, 1000);
        }
    };

    /** Sets the task. */
    public void O000000o(Runnable task) {
        this.task = task;
    }

    /** Starts. */
    public void O000000o() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /** Stops. */
    public void O00000Oo() {
        handler.removeCallbacks(tick);
    }

    /** Stops and drops the task. */
    public void O00000o0() {
        O00000Oo();
        task = null;
    }
}
