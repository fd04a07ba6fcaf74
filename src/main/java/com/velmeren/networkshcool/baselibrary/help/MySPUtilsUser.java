/*
 * Stores the logged-in user's token, contact details, identity, locale settings, login method and
 * admin company id in the private "user_info" preferences file. A single eager instance serves all
 * callers. Each access looks the file up again through the application object, and writes use
 * apply, which updates memory at once and disk later.
 */
package com.velmeren.networkshcool.baselibrary.help;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnovex.cloudplayer.corelibrary.TKBaseApplication;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;

/**
 * 登录用户的本地信息
 */
public class MySPUtilsUser {

    private static final MySPUtilsUser instance = new MySPUtilsUser();

    public static MySPUtilsUser getInstance() {
        return instance;
    }

    /**
     * Reads TKBaseApplication.myApplication, so that field must be set before the first get or
     * save.
     */
    private SharedPreferences sp() {
        return TKBaseApplication.myApplication.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    private void save(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * Returns an empty string, not null, when no token has been saved; mobile and email below
     * return null instead.
     */
    public String getUserToken() {
        return sp().getString("token", "");
    }

    public void saveUserToken(String token) {
        save("token", token);
    }

    public String getUserMobile() {
        return sp().getString("mobile", null);
    }

    public void saveUserMobile(String mobile) {
        save("mobile", mobile);
    }

    public String getUserEmail() {
        return sp().getString("email", null);
    }

    public void saveUserEmail(String email) {
        save("email", email);
    }

    /**
     * 当前身份，"7" 老师，"8" 学生
     */
    public String getUserIdentity() {
        return sp().getString("identity", "");
    }

    public void saveUserIdentity(String identity) {
        save("identity", identity);
    }

    /**
     * The locale, locale code and locale name each fall back to their own VariableConfig default
     * until saved.
     */
    public String getUserLocale() {
        return sp().getString("locale", VariableConfig.default_locale);
    }

    public void saveUserLocale(String locale) {
        save("locale", locale);
    }

    public String getUserLocaleCode() {
        return sp().getString("locale_code", VariableConfig.default_localecode);
    }

    public void saveUserLocaleCode(String localeCode) {
        save("locale_code", localeCode);
    }

    public String getUserLocaleName() {
        return sp().getString("locale_name", VariableConfig.default_localename);
    }

    public void saveUserLocaleName(String localeName) {
        save("locale_name", localeName);
    }

    /**
     * The password is not kept on the device, as nothing reads it back; one that an earlier
     * version kept is dropped.
     */
    public void saveUserPwd(String pwd) {
        sp().edit().remove("pwd").apply();
    }

    /**
     * Stored as an int, unlike the string keys above, so reading it back needs getInt.
     */
    public void saveUserLoginMethod(int method) {
        sp().edit().putInt("login_method", method).apply();
    }

    /**
     * 用户管理的公司 id，没有时为 -1
     */
    public int getUserAdminCompanyId() {
        return sp().getInt("admin_company_id", -1);
    }

    public void saveUserAdminCompanyId(int companyId) {
        sp().edit().putInt("admin_company_id", companyId).apply();
    }
}
