package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.luck.picture.lib.entity.LocalMedia
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity

/**
 * The pictures, audio and video of a homework answer or remark, one tile each; in edit mode a
 * tile's delete mark removes it.
 */
class TKJobMediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    var mediaList: List<TKHomeworkResourceEntity> = listOf()
        private set
    private var isEditable = false

    init {
        orientation = HORIZONTAL
    }

    fun setIsEditable(editable: Boolean) {
        isEditable = editable
        setResourceData(mediaList)
    }

    fun setResourceData(resources: List<TKHomeworkResourceEntity>) {
        mediaList = resources
        removeAllViews()
        resources.forEach { resource ->
            addView(TKVideoImage(context).apply {
                setLocalMedia(LocalMedia().apply {
                    path = resource.url
                    realPath = resource.url
                    mimeType = resource.type
                    duration = resource.duration
                })
                setIsEditable(isEditable)
                setOnItemClickListener(object : TKVideoImage.OnItemClickListener {
                    override fun onDelClick(media: LocalMedia) {
                        setResourceData(mediaList - resource)
                    }

                    override fun onItemClick(media: LocalMedia) {}
                })
            })
        }
    }
}
