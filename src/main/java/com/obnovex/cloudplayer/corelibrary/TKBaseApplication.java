/*
 * Sets up the process-wide application. It keeps itself in a static context for global access,
 * initializes VApplication, and wraps the base context so the chosen language applies to string
 * lookups.
 */
package com.obnovex.cloudplayer.corelibrary;

import android.app.Application;
import android.content.Context;

import com.obnovex.cloudplayer.corelibrary.dlna.VApplication;
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil;

public class TKBaseApplication extends Application {
    public static Context myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        VApplication.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        //更改多语言字符串
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(base));
    }
}
