/*
 * Wraps the input method service to show or hide the soft keyboard, either for a given EditText or
 * for the activity's focused view. It also decides from a touch position whether a tap should
 * dismiss the keyboard.
 */
package com.velmeren.networkshcool.baselibrary.utils

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 软键盘工具：Java 静态调用与 getInstance() 调用均可
 */
object KeyBoardUtil {

    @JvmStatic
    fun getInstance() = this

    /**
     * 焦点不在输入框上，或点击落在焦点输入框之外时应隐藏键盘
     */
    @JvmStatic
    fun isShouldHideKeyboard(v: View?, ev: MotionEvent): Boolean {
        if (v !is EditText) return true
        val location = IntArray(2)
        v.getLocationInWindow(location)
        // Compares the event's x and y with the view's position in its window. The bounds are
        // strict, so a touch exactly on an edge counts as outside and returns true.
        return !(ev.x > location[0] && ev.x < location[0] + v.width
                && ev.y > location[1] && ev.y < location[1] + v.height)
    }

    @JvmStatic
    fun hideKeyBoard(context: Context, editText: EditText?) {
        editText ?: return
        imm(context).hideSoftInputFromWindow(editText.windowToken, 0)
    }

    @JvmStatic
    fun showKeyBoard(context: Context, editText: EditText?) {
        editText ?: return
        // Focus is requested first because showSoftInput acts on a view that has focus.
        editText.requestFocus()
        imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 收起当前焦点处的键盘
     */
    @JvmStatic
    fun hideInputMethod(context: Context) {
        // Does nothing when the context is not an Activity or when no view has focus.
        val focus = (context as? Activity)?.currentFocus ?: return
        imm(context).hideSoftInputFromWindow(focus.windowToken, 0)
    }

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = ScreenUtils.getInstance().dp2px(context, dp)

    private fun imm(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
