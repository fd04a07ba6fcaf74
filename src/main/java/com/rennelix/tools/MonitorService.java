package com.rennelix.tools;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Kept running while a live class is open; the screen stops it when the room is left. */
public class MonitorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
