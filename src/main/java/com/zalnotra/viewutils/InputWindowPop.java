package com.zalnotra.viewutils;

/** The chat popup and its text-input popup of the classroom. */
public class InputWindowPop {
    public void dismissPopupWindow() {
    }

    public void dismissInputPopupWindow() {
    }

    public interface InputSelectImageListener {
    }
}
