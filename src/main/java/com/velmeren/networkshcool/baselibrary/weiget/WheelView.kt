/*
 * Wraps a NumberPicker whose values 0 to size − 1 display the given strings, with a TextView label
 * beside it; the listener reports value + 1 and the matching string.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

/**
 * A scroll wheel of text items with a unit label beside it. The listener gets the picked
 * position counted from 1 and the item.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val picker = NumberPicker(context)
    private val des = TextView(context)
    private var items: List<String> = emptyList()

    init {
        gravity = Gravity.CENTER
        // Keeps the picker's inner text field from taking focus, so the values can't be typed in.
        picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        addView(picker)
        addView(des)
    }

    fun setDes(text: String) {
        des.text = text
    }

    fun setItems(items: List<String>) {
        this.items = items
        // Cleared first because NumberPicker rejects a range wider than its displayed values, and
        // the old array could clash with the new range.
        picker.displayedValues = null
        picker.minValue = 0
        // An empty list still gets the range 0 to 0, with no strings shown.
        picker.maxValue = maxOf(items.size - 1, 0)
        if (items.isNotEmpty()) picker.displayedValues = items.toTypedArray()
    }

    fun setSeletion(position: Int) {
        // Zero-based, while the listener counts from 1: setSeletion(2) picks the third item, which
        // the listener reports as 3.
        picker.value = position
    }

    fun setOnWheelViewListener(listener: (selectedIndex: Int, item: String) -> Unit) {
        picker.setOnValueChangedListener { _, _, value -> listener(value + 1, items[value]) }
    }
}
