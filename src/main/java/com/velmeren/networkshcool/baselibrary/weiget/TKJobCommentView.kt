/*
 * A read-only remark: a row with a small indicator rating bar and a hidden "more" icon, above a
 * TKJobCommonView for the text and media. setCommentData fills both, setIsEditable only shows or
 * hides the icon, and a tap on the icon calls whatever setOnMoreClickListener stored.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity.Remark
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkDetailEntity

/**
 * The teacher's remark on a homework record: stars (rank + 1 of 4), text and media, and a "more" mark while
 * the remark can be edited.
 */
class TKJobCommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val mJobCommentRbLl = LinearLayout(context)
    private val ratingBar = RatingBar(context, null, android.R.attr.ratingBarStyleSmall).apply {
        numStars = 4
        stepSize = 1f // after numStars: the style sized its steps for five stars in halves
        setIsIndicator(true)
    }
    val mJobCommentMore = ImageView(context).apply { setImageResource(R.drawable.ic_more); visibility = GONE }
    val mJobCommentCommonView = TKJobCommonView(context)
    /**
     * A no-op until a listener is set, so a tap before that does nothing.
     */
    private var onMoreClickListener: () -> Unit = {}

    init {
        orientation = VERTICAL
        mJobCommentRbLl.addView(ratingBar)
        mJobCommentRbLl.addView(mJobCommentMore)
        addView(mJobCommentRbLl)
        addView(mJobCommentCommonView)
        // The embedded text and media are display-only here.
        mJobCommentCommonView.setIsEditable(false)
        mJobCommentMore.setOnClickListener { onMoreClickListener() }
    }

    fun setCommentData(remark: Remark) {
        // The stored rank counts from 0, so rank 2 shows three of the four stars.
        ratingBar.rating = (remark.rank + 1).toFloat()
        mJobCommentCommonView.setCommonData(TKHomeworkDetailEntity(remark.content, remark.resources))
    }

    fun setIsEditable(editable: Boolean) {
        mJobCommentMore.visibility = if (editable) VISIBLE else GONE
    }

    fun setOnMoreClickListener(listener: () -> Unit) {
        onMoreClickListener = listener
    }
}
