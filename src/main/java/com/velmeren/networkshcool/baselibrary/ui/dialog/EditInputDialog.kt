/*
 * Bottom-anchored dialog with one text field: commit hands its text to the callback from
 * setEditText when the field is not empty, and both buttons close it.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import com.velmeren.networkshcool.baselibrary.base.BaseDialogFragment
import com.velmeren.networkshcool.baselibrary.databinding.DialogEditInputBinding

/** Asks for one line of text; an empty input is not committed. */
class EditInputDialog : BaseDialogFragment<DialogEditInputBinding>() {

    private var commit: (String) -> Unit = {}

    override fun initView() {
        setDialogBottom()
    }

    override fun initData() {
        // Clears the field so no text from an earlier showing remains.
        binding.etInput.text.clear()
    }

    override fun initListener() {
        binding.mCancelBtn.setOnClickListener { dismiss() }
        binding.mCommitBtn.setOnClickListener {
            // Text of only spaces counts as non-empty and is passed on untrimmed.
            if (binding.etInput.text.isNotEmpty()) {
                commit.invoke(binding.etInput.text.toString())
            }
            dismiss()
        }
    }

    fun setEditText(commit: (String) -> Unit) {
        this.commit = commit
    }
}
