package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.velmeren.networkshcool.baselibrary.R

/**
 * The add-media bar of a homework editor: counts the pictures and audio chosen and shows how many may still be added.
 */
class TKJobOperateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var imgNum = 0
    private var audioNum = 0
    val remaindNum: Int get() = MAX_NUM - imgNum - audioNum

    init {
        id = R.id.mJobOperateView
        setSelectedImgNum(0)
    }

    fun setSelectedImgNum(num: Int) {
        imgNum = num
        text = remaindNum.toString()
    }

    fun setSelectedAudioNum(num: Int) {
        audioNum = num
        text = remaindNum.toString()
    }

    companion object {
        const val MAX_NUM = 9
    }
}
