/*
 * Provides a Handler bound to a given Looper that forwards each message to a listener. It holds
 * its activity only through a WeakReference, so queued messages don't keep that activity
 * reachable.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler that hands its messages to a listener while the activity it belongs to is alive.
 */
public class HandlerUtils {

    public interface OnReceiveMessageListener {
        void handlerMessage(Message msg);
    }

    public static class HandlerHolder extends Handler {
        private final WeakReference<Activity> activity;
        private final OnReceiveMessageListener listener;

        public HandlerHolder(Looper looper, Activity activity, OnReceiveMessageListener listener) {
            super(looper);
            this.activity = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            Activity a = activity.get();
            // Messages are dropped once the activity has been collected or is finishing, or when
            // no listener was given.
            if (a != null && !a.isFinishing() && listener != null) {
                listener.handlerMessage(msg);
            }
        }
    }
}
