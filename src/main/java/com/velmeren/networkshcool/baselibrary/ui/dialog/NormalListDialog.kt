/*
 * Bottom-anchored dialog that adds one TextView per file to its container, in list order, each
 * showing the file name. Items must be set before initData runs. A tap passes the file, typed as
 * Any, to the click handler if one is set, then closes.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.widget.TextView
import com.velmeren.networkshcool.baselibrary.base.BaseDialogFragment
import com.velmeren.networkshcool.baselibrary.databinding.DialogSelectCommonBinding
import com.velmeren.networkshcool.baselibrary.entity.LessonFilesEntity

/** Bottom list of a lesson's files; a tap hands the chosen file to the listener and closes. */
class NormalListDialog : BaseDialogFragment<DialogSelectCommonBinding>() {
    private var items: List<LessonFilesEntity> = listOf()
    private var itemClick: ((Any) -> Unit)? = null

    fun setItemContentList(list: List<LessonFilesEntity>) {
        items = list
    }

    fun setSelectItemClickListener(click: (Any) -> Unit) {
        itemClick = click
    }

    override fun initView() {
        setDialogBottom()
    }

    override fun initData() {
        // With an empty list only the cancel button remains.
        items.forEach { file ->
            binding.mSelectContainerLl.addView(TextView(mContext).apply {
                text = file.filename
                // Padding values are raw pixels, not dp.
                setPadding(48, 36, 48, 36)
                setOnClickListener {
                    itemClick?.invoke(file)
                    dismiss()
                }
            })
        }
    }

    override fun initListener() {
        binding.mCancelBtn.setOnClickListener { dismiss() }
    }
}
