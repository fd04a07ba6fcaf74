package com.velmeren.networkshcool.baselibrary.weiget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.utils.GlideEngine

/**
 * The add-media bar of a homework editor: counts the pictures and audio chosen and shows how many may still be added.
 * A tap opens the picture selector for that many; its result goes to the screen's takeSuccess (BaseTakePhotoActivity2).
 */
class TKJobOperateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var imgNum = 0
    private var audioNum = 0
    val remaindNum: Int get() = MAX_NUM - imgNum - audioNum

    init {
        id = R.id.mJobOperateView
        setBackgroundResource(R.drawable.job_add_bg)
        gravity = Gravity.CENTER
        setSelectedImgNum(0)
        setOnClickListener {
            PictureSelector.create(context as Activity).openGallery(PictureMimeType.ofAll()).imageEngine(GlideEngine)
                .maxSelectNum(remaindNum).forResult(PictureConfig.CHOOSE_REQUEST)
        }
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
