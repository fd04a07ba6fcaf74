package com.velmeren.networkshcool.baselibrary.weiget

/**
 * A sliding on/off switch; only its listener type is named by the code.
 */
class SlideButton {
    interface SlideButtonOnCheckedListener {
        fun onCheckedChangeListener(isChecked: Boolean)
    }
}
