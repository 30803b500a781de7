/*
 * Repeats a task on the main looper every 500 ms through one runnable that posts itself again
 * while running is set.
 */
package com.ixlerel.dev202276.app698747;

import android.os.Handler;
import android.os.Looper;

/** Runs a task on the main thread every half second until stopped; starting it twice is harmless. */
public class BlinkTimer {
    private static final long INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick;
    private boolean running;

    public BlinkTimer(final Runnable task) {
        tick = new Runnable() {
            @Override
            public void run() {
                task.run();
                // Checked after the task runs, so a stop called from inside the task ends the
                // cycle.
                if (running) {
                    handler.postDelayed(this, INTERVAL_MS);
                }
            }
        };
    }

    public void start() {
        if (!running) {
            running = true;
            // The first run comes one interval after start, not at once.
            handler.postDelayed(tick, INTERVAL_MS);
        }
    }

    public void stop() {
        running = false;
        // Also drops a tick that is already posted, so nothing runs after stop until start is
        // called again.
        handler.removeCallbacks(tick);
    }
}
