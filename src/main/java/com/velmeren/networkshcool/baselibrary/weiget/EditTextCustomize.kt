package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText

/**
 * Input box that reports text changes and focus changes to one listener, and paints the rounded
 * box around it.
 */
class EditTextCustomize @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle,
) : EditText(context, attrs, defStyleAttr) {

    interface onEditTextListener {
        fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
        fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
        fun afterTextChanged(editable: Editable?)
        fun onFocusChange(v: View?, hasFocus: Boolean)
    }

    fun setOnEditTextListener(listener: onEditTextListener) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                listener.beforeTextChanged(s, start, count, after)

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                listener.onTextChanged(s, start, before, count)

            override fun afterTextChanged(s: Editable?) = listener.afterTextChanged(s)
        })
        setOnFocusChangeListener { v, hasFocus -> listener.onFocusChange(v, hasFocus) }
    }

    /**
     * Gives [view] a rounded rectangle of [radius] px; a stroke only when [strokeWidth] > 0 and
     * [strokeColor] is set, a fill only when [fillColor] is set (colours as "#RRGGBB").
     */
    fun setEditTextBG(view: View, radius: Int, strokeWidth: Int, strokeColor: String?, fillColor: String?) {
        view.background = GradientDrawable().apply {
            cornerRadius = radius.toFloat()
            if (strokeWidth > 0 && !strokeColor.isNullOrEmpty()) setStroke(strokeWidth, Color.parseColor(strokeColor))
            if (!fillColor.isNullOrEmpty()) setColor(Color.parseColor(fillColor))
        }
    }
}
