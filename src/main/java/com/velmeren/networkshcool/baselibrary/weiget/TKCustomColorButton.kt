/*
 * A centred text button whose background is a rounded rectangle from setDynamicShapeRECTANGLE;
 * setBtnEnable sets both the enabled flag and that background, and setBtnText sets the label.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA

/** A rounded button in the app's colour; paler and not clickable while disabled. */
class TKCustomColorButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        // Paints the starting look from the current enabled state, so the button is styled before
        // any caller touches it.
        setBtnEnable(isEnabled)
    }

    fun setBtnEnable(enable: Boolean) {
        isEnabled = enable
        setTextColor(android.graphics.Color.parseColor(VariableConfig.color_text_selected))
        // Corner radius is 8 dp in pixels, so a density of 2.0 gives 16; only the last colour
        // argument changes between the states, and the text colour stays the same.
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(context, this,
            (resources.displayMetrics.density * 8).toInt(), 0, VariableConfig.color_transparent_bg,
            if (enable) VariableConfig.color_button_selected else VariableConfig.color_button_unselected)
    }

    fun setBtnText(text: String) {
        this.text = text
    }
}
