/*
 * A dialog with one text input, capped at 100 characters, whose text goes to the callback set by
 * setEditText when the commit button is pressed. The constructor lays out the window, centered at
 * a scaled width of 300 on a pad and otherwise full width at the bottom. It then wires the input's
 * filters, counter, clear icon and buttons. Because show clears the input, every opening starts
 * empty. The callback starts as a no-op, so committing before setEditText is called only
 * dismisses.
 */
package com.velmeren.networkshcool.baselibrary.weiget.dialog

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnotra.tools.ScreenScale
import com.zalnotra.tools.Tools
import com.velmeren.networkshcool.baselibrary.R
import java.util.regex.Pattern

class TKEditInputDialog @JvmOverloads constructor(mContext: Context, themeResId: Int = R.style.BaseDialog) : Dialog(mContext, themeResId) {
    private var commit: (String) -> Unit = {}
    private var onItemClick: (String, Int) -> Unit = { _, _ -> }

    /**
     * initView has to run first, since initListener looks up views that exist only after
     * setContentView.
     */
    init {
        initView()
        initListener()
    }

    private fun initView() {
        setContentView(R.layout.dialog_input_common)
        setCanceledOnTouchOutside(true)
        val mWindow = window
        val lp = mWindow!!.attributes
        if (Tools.isPad(context)) {
            findViewById<ConstraintLayout>(R.id.clContent).background = context.getDrawable(R.drawable.bg_dialog_input_bg_pad)
            lp.width = ScreenScale.getScaleValueByWidth(300)
            lp.gravity = Gravity.CENTER
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.BOTTOM
        }
        mWindow.attributes = lp
    }

    override fun show() {
        super.show()
        // The input is cleared on every show, after super.show().
        findViewById<EditText?>(R.id.etInput)?.setText("")
    }

    private fun initListener() {
        // SpaceAndLineInputFilter runs before LengthFilter, so a rejected chunk never counts
        // toward the 100-character limit.
        findViewById<EditText>(R.id.etInput).filters = arrayOf(SpaceAndLineInputFilter(), InputFilter.LengthFilter(100))
        findViewById<EditText>(R.id.etInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // For example, 7 characters show 7/100. The clear icon is visible only while there
                // is text.
                findViewById<TextView>(R.id.tvCount).text = "${s?.length}/100"
                findViewById<ImageView>(R.id.ivCloseInput).visibility = if (s!!.length > 0) View.VISIBLE else View.GONE
            }
        })
        findViewById<ImageView>(R.id.ivCloseInput).setOnClickListener {
            findViewById<EditText>(R.id.etInput).text.clear()
        }
        findViewById<TextView>(R.id.mCancelBtn).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.mCommitBtn).setOnClickListener {
            // Empty input dismisses without calling commit. Any other text, whitespace included,
            // is passed on unchanged.
            if (findViewById<EditText>(R.id.etInput).text.length > 0) {
                commit(findViewById<EditText>(R.id.etInput).text.toString())
            }
            dismiss()
        }
    }

    /**
     * Checks each inserted chunk against the emoji pattern and nothing else. Spaces and line
     * breaks are not filtered here.
     */
    class SpaceAndLineInputFilter : InputFilter {
        var emoji: Pattern = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
        )

        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            // Any match rejects the whole inserted chunk, such as a paste, by returning "".
            // Otherwise the inserted range is kept with its spans.
            return if (emoji.matcher(source).find()) "" else source?.subSequence(start, end) ?: ""
        }

    }

    /**
     * Replaces the commit callback, so only the most recent one set receives the text.
     */
    fun setEditText(commit: (String) -> Unit) {
        this.commit = commit
    }
}
