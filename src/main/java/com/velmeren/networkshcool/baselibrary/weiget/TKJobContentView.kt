/*
 * Shows a homework text in an EditText that setIsEditable switches between typing and read-only,
 * with a heading and a translate mark that stay hidden until callers switch them on. A tap on the
 * mark sends the current text to a HomeworkTranslatePresenter, which answers through
 * showTranslateInfo because this view is its HomeworkTranslateView; the result appears under the
 * text.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.presenters.HomeworkTranslatePresenter
import com.velmeren.networkshcool.baselibrary.views.HomeworkTranslateView

/**
 * The text of a homework answer or remark, with an optional heading and translate mark; the mark
 * shows the text translated into the app's language below it.
 */
class TKJobContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), HomeworkTranslateView {
    private val hintTitle = TextView(context).apply { setText(R.string.mk_my_homework); visibility = View.GONE }
    val mJobContentEt = EditText(context).apply { id = R.id.mJobContentEt; background = null }
    private val translate = TextView(context).apply { setText(R.string.mk_translate); visibility = View.GONE }
    val mTranslatedTv = TextView(context).apply { visibility = View.GONE }

    init {
        orientation = VERTICAL
        addView(hintTitle)
        addView(mJobContentEt)
        addView(translate)
        addView(mTranslatedTv)
        // A new presenter on each tap, given the text as it is at that moment.
        translate.setOnClickListener { HomeworkTranslatePresenter(context, this).translate(mJobContentEt.text.toString()) }
    }

    override fun showTranslateInfo(content: String?) {
        mTranslatedTv.text = content
        // A null or empty result hides the line instead of leaving a blank row.
        mTranslatedTv.visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setJobHintTitle(show: Boolean) {
        hintTitle.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setShowTranslate(show: Boolean) {
        translate.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setIsEditable(editable: Boolean) {
        // Without focus or a cursor the text can't be typed into; the content itself is left as it
        // is.
        mJobContentEt.isFocusable = editable
        mJobContentEt.isFocusableInTouchMode = editable
        mJobContentEt.isCursorVisible = editable
    }

    fun setContent(content: String?) {
        mJobContentEt.setText(content ?: "")
    }

    fun setFold(fold: Boolean) {
        // Folded shows at most three lines; unfolded has no limit.
        mJobContentEt.maxLines = if (fold) 3 else Int.MAX_VALUE
    }
}
