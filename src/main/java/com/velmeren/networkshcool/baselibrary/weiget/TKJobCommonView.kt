package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity

/**
 * A homework answer or remark: its text above its media tiles.
 */
class TKJobCommonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val mJobContentView = TKJobContentView(context)
    val mJobMediaView = TKJobMediaView(context).apply { id = R.id.mJobMediaView }
    private var isCommentType = false

    /** Long text shows three lines only while folded. */
    var showFold: Boolean = true
        set(value) {
            field = value
            mJobContentView.setFold(value)
        }

    init {
        addView(LinearLayout(context).apply {
            id = R.id.mJobCommonRootView
            orientation = VERTICAL
            addView(mJobContentView)
            addView(mJobMediaView)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** A remark's editor: the text is written in the comment box, so only the media shows here. */
    fun setIsCommentType(commentType: Boolean) {
        isCommentType = commentType
        mJobContentView.visibility = if (commentType) GONE else VISIBLE
    }

    fun setIsEditable(editable: Boolean) {
        mJobContentView.setIsEditable(editable)
        mJobMediaView.setIsEditable(editable)
    }

    fun setCommonData(data: TKHomeworkDetailEntity) {
        mJobContentView.setContent(data.content)
        mJobMediaView.setResourceData(data.resources)
    }

    fun getMediaList(): List<TKHomeworkResourceEntity> = mJobMediaView.mediaList
}
