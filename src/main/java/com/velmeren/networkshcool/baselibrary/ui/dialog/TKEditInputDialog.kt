/*
 * Shows a text entry dialog that passes the typed text to a callback when the commit button is
 * tapped. The constructor lays out the window first and then wires the listeners, because every
 * listener looks up views from the content that initView sets. Input goes through an
 * emoji-rejecting filter and a 100-character cap. A text watcher keeps the counter and the clear
 * icon in step with the field. The callback can be registered with setEditText before or after
 * show, because the button reads the field only at click time.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zalnotra.tools.ScreenScale
import com.zalnotra.tools.Tools
import com.velmeren.networkshcool.baselibrary.R

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * @description 通用输入框
 */
class TKEditInputDialog @JvmOverloads constructor(mContext: Context, themeResId: Int = R.style.BaseDialog) :
    Dialog(mContext, themeResId) {
    /**
     * Defaults to a no-op, so tapping commit before setEditText is called just dismisses the
     * dialog.
     */
    private var commit: (String) -> Unit = {}
    private var onItemClick: (String, Int) -> Unit = { _, _ -> }

    init {
        initView()
        initListener()
    }

    private fun initView() {
        setContentView(R.layout.dialog_input_common)
        setCanceledOnTouchOutside(true)

        //获取当前Dialog所在的窗体
        val dialogWindow: Window = this.window!!
        //获得窗体的属性
        val lp: WindowManager.LayoutParams = dialogWindow.attributes

        // Tablets get a centred box scaled from a width of 300 with a tablet background; other
        // devices get a full-width sheet anchored to the bottom.
        if (Tools.isPad(context)) {
            findViewById<ConstraintLayout>(R.id.clContent).background =
                context.getDrawable(R.drawable.bg_dialog_input_bg_pad)
            lp.width = ScreenScale.getScaleValueByWidth(300)
            lp.gravity = Gravity.CENTER
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT //宽度
            lp.gravity = Gravity.BOTTOM
        }
        dialogWindow.attributes = lp
    }

    override fun show() {
        super.show()
        // Runs after super.show(), so the text typed last time is cleared each time the dialog
        // opens.
        findViewById<EditText>(R.id.etInput)?.setText("")
    }

    @SuppressLint("SetTextI18n")
    private fun initListener() {
        // The emoji filter runs before LengthFilter, so rejected insertions never count toward the
        // 100-character cap that the counter shows.
        findViewById<EditText>(R.id.etInput).filters = arrayOf<InputFilter>(
            SpaceAndLineInputFilter(),
            LengthFilter(100)
        )//最大输入长度
        findViewById<EditText>(R.id.etInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tvCount).text = "${s?.length}/100"
                // The clear icon shows only while the field holds at least one character, so it
                // hides again after ivCloseInput empties the field.
                findViewById<ImageView>(R.id.ivCloseInput).visibility =
                    if (s?.length!! > 0) View.VISIBLE else View.GONE
            }

        })


        //清空输入框内容
        findViewById<ImageView>(R.id.ivCloseInput).setOnClickListener {
            findViewById<EditText>(R.id.etInput).text.clear()
        }

        findViewById<TextView>(R.id.mCancelBtn).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.mCommitBtn).setOnClickListener {
            // An empty field skips the callback but still dismisses, so commit never receives an
            // empty string.
            if (findViewById<EditText>(R.id.etInput).text.isNotEmpty()) {
                commit.invoke(findViewById<EditText>(R.id.etInput).text.toString())
            }
            dismiss()
        }
    }

    /**
     * Rejects a whole insertion when it contains any character in the pattern's ranges, keeping no
     * part of it.
     */
    class SpaceAndLineInputFilter : InputFilter {
        var emoji: Pattern =
            Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
            )

        override fun filter(
            s: CharSequence?,
            start: Int,
            end: Int,
            spanned: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence {
            // The pattern is searched over the whole source s, not only start..end. Returning ""
            // drops the insertion, while returning the original slice accepts it unchanged; for
            // example, pasting "ok☀" inserts nothing.
            val matcher: Matcher = emoji.matcher(s)
            return if (matcher.find()) "" else s?.subSequence(start, end) ?: ""
        }

    }

    /**
     * Replaces any previously set callback, so only the latest one runs on commit.
     */
    fun setEditText(commit: (String) -> Unit) {
        this.commit = commit
    }
}
