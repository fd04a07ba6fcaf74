/*
 * Eager singleton holding the signed-in user's avatar URL; each setSelfAvatar call replaces the
 * previous one.
 */
package com.velmeren.networkschool.impushlibrary.login;

/** The signed-in user's chat (IM) profile. */
public class TUIWrapper {
    private static final TUIWrapper instance = new TUIWrapper();
    private String selfAvatar;

    public static TUIWrapper getInstance() {
        return instance;
    }

    public void setSelfAvatar(String url) {
        selfAvatar = url;
    }
}
