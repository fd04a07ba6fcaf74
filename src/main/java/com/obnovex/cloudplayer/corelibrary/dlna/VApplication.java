package com.obnovex.cloudplayer.corelibrary.dlna;

import android.content.Context;

/** Holds the application context on which the casting (DLNA) layer runs its services. */
public class VApplication {
    private static Context context;

    public static void init(Context application) {
        context = application.getApplicationContext();
    }
}
