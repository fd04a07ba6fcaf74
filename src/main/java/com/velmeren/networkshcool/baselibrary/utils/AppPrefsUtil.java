/*
 * Reads and writes small string values in the app-private "app_prefs" shared preferences, reached
 * through TKBaseApplication.myApplication. Single values use fixed keys and read back as an empty
 * string when absent. Search history is a JSON array string stored under the given key with the
 * current user id appended. Because of that suffix, saving a different user through saveUser
 * changes which history list is read and written.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnovex.cloudplayer.corelibrary.TKBaseApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用级的本地信息
 */
public class AppPrefsUtil {

    /**
     * Most names kept per history list; older ones fall off the end.
     */
    private static final int SEARCH_NAME_MAX = 10;

    private static SharedPreferences sp() {
        return TKBaseApplication.myApplication.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return sp().getString(key, "");
    }

    private static void save(String key, String value) {
        // apply writes to disk in the background, but a read right afterwards already sees the new
        // value.
        sp().edit().putString(key, value).apply();
    }

    public static String getUserId() {
        return get("user_id");
    }

    public static String getUserName() {
        return get("user_name");
    }

    public static void saveUser(String id, String name) {
        // Both values go into one edit, so they are applied together.
        sp().edit().putString("user_id", id).putString("user_name", name).apply();
    }

    public static String getUserIdentity() {
        return get("user_identity");
    }

    public static void saveUserIdentity(String identity) {
        save("user_identity", identity);
    }

    public static String getRemoteHeaderUrl() {
        return get("remote_header_url");
    }

    public static void saveRemoteHeaderUrl(String url) {
        save("remote_header_url", url);
    }

    public static String getUnregisterPhone() {
        return get("unregister_phone");
    }

    public static void saveUnregisterPhone(String phone) {
        save("unregister_phone", phone);
    }

    /**
     * 搜索历史，最近的在前
     */
    public static List<String> getSearchNameList() {
        return getSearchNameList("search_names");
    }

    /** The searches kept under key, latest first: the signed-in user's own (key and his id), none of another's who used the phone before. */
    public static List<String> getSearchNameList(String key) {
        List<String> list = new ArrayList<>();
        try {
            // A missing entry parses as an empty array. Malformed JSON is logged, and whatever was
            // read before the error is returned.
            JSONArray array = new JSONArray(sp().getString(key + getUserId(), "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void saveSearchName(String name) {
        saveSearchName("search_names", name);
    }

    public static void saveSearchName(String key, String name) {
        List<String> list = getSearchNameList(key);
        // Removes an earlier copy of the same name, so it moves to the front instead of repeating.
        // For example, [b, a, c] plus a gives [a, b, c].
        list.remove(name);
        list.add(0, name);
        if (list.size() > SEARCH_NAME_MAX) {
            // Keeps the ten newest names, so an eleventh save drops the oldest.
            list = list.subList(0, SEARCH_NAME_MAX);
        }
        save(key + getUserId(), new JSONArray(list).toString());
    }

    public static void clearSearchNames(String key) {
        // Stores an empty array rather than removing the key; it reads back as an empty list.
        save(key + getUserId(), "[]");
    }
}
