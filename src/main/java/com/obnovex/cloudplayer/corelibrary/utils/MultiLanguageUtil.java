package com.obnovex.cloudplayer.corelibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.obnovex.cloudplayer.corelibrary.TKBaseApplication;

import java.util.Locale;

/**
 * The language the app shows: the one the user or a player's settings chose (kept in
 * preferences), else the system's. Applied to every context the app's screens are built on.
 */
public class MultiLanguageUtil {
    private static final String PREFS = "language_setting";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_TRANS = "trans_language";
    private static final MultiLanguageUtil INSTANCE = new MultiLanguageUtil();

    public static MultiLanguageUtil getInstance() {
        return INSTANCE;
    }

    /** The app's language as the locale prints, lower case, e.g. zh_cn or en. */
    public String getAppLanguage(Context context) {
        return getAppLocale(context).toString().toLowerCase(Locale.ROOT);
    }

    /** The app's language as the backend takes it, e.g. zh-CN or en. */
    public String getHttpLanguage(Context context) {
        Locale locale = getAppLocale(context);
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    public boolean isLanguageChinese(Context context) {
        return "zh".equals(getAppLocale(context).getLanguage());
    }

    /** The target language the user picked for translations. */
    public void saveTransLanguage(String language) {
        TKBaseApplication.myApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TRANS, language).apply();
    }

    public String getTransLanguage() {
        return TKBaseApplication.myApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TRANS, "");
    }

    public static Locale getAppLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String language = prefs.getString(KEY_LANGUAGE, null);
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault();
        }
        return new Locale(language, prefs.getString(KEY_COUNTRY, ""));
    }

    /** Makes the language the app's own and applies it to the context's resources at once. */
    public static void setConfiguration(Context context, String language, String country) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, language)
                .putString(KEY_COUNTRY, country == null ? "" : country)
                .apply();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(getAppLocale(context));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static Context attachBaseContext(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(getAppLocale(base));
        return base.createConfigurationContext(configuration);
    }
}
