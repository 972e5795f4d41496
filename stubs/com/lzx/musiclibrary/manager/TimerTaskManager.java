/*
 * Stand-in for the music library com.lzx.musiclibrary (not served by any registry): the progress
 * timer, which runs its task on the main thread once a second while started.
 */
package com.lzx.musiclibrary.manager;

import android.os.Handler;
import android.os.Looper;

public class TimerTaskManager {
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
    public void setUpdateProgressTask(Runnable task) {
        this.task = task;
    }

    /** Starts. */
    public void startToUpdateProgress() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /** Stops. */
    public void stopToUpdateProgress() {
        handler.removeCallbacks(tick);
    }

    /** Stops and drops the task. */
    public void removeUpdateProgressTask() {
        stopToUpdateProgress();
        task = null;
    }
}
