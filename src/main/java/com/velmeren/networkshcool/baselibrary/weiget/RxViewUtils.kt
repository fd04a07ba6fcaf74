/*
 * Wraps each given view's click so the action runs at most once per interval, timed with the boot
 * clock; one shared instance comes from getInstance.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.os.SystemClock
import android.view.View

/**
 * Click listeners that let one click through per interval, so a double tap acts once.
 */
class RxViewUtils private constructor() {

    interface Action1<T> {
        fun onRxViewClick(t: T)
    }

    fun setOnClickListeners(action: Action1<View>, intervalMillis: Int, vararg views: View?) {
        views.forEach { view ->
            var last = 0L
            view?.setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                if (last == 0L || now - last >= intervalMillis) {
                    last = now
                    action.onRxViewClick(it)
                }
            }
        }
    }

    companion object {
        private val instance = RxViewUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
