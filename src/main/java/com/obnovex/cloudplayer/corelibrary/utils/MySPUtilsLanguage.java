/*
 * Reads the locale afresh on each call through MultiLanguageUtil.getAppLocale with the application
 * context, so a language saved by setConfiguration shows at once. With none saved, the system
 * default's values are returned.
 */
package com.obnovex.cloudplayer.corelibrary.utils;

import com.obnovex.cloudplayer.corelibrary.TKBaseApplication;

/** The language the app keeps through MultiLanguageUtil. */
public class MySPUtilsLanguage {
    private static final MySPUtilsLanguage INSTANCE = new MySPUtilsLanguage();

    public static MySPUtilsLanguage getInstance() {
        return INSTANCE;
    }

    public String getLocaleLanguage() {
        return MultiLanguageUtil.getAppLocale(TKBaseApplication.myApplication).getLanguage();
    }

    public String getLocaleCountry() {
        return MultiLanguageUtil.getAppLocale(TKBaseApplication.myApplication).getCountry();
    }
}
