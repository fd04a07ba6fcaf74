package com.velmeren.utils;

import android.os.Handler;
import android.os.HandlerThread;

/** Runs the media work in order on one thread of its own. */
public class LooperExecutor {
    private Handler handler;

    public synchronized void execute(Runnable runnable) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("LooperExecutor");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(runnable);
    }
}
