package com.zalnotra.viewutils;

/** The classroom's member-list popup. */
public class MemberListPopupWindowUtils {
    public void dismissPopupWindow() {
    }
}
