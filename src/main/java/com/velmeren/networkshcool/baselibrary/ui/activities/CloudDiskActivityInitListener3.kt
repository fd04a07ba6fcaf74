package com.velmeren.networkshcool.baselibrary.ui.activities

import android.text.Editable
import android.view.View
import com.velmeren.networkshcool.baselibrary.weiget.EditTextCustomize

/** Search box listener of the cloud disk: the search itself runs on the keyboard's search action. */
class CloudDiskActivityInitListener3 : EditTextCustomize.onEditTextListener {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable?) {}
    override fun onFocusChange(v: View?, hasFocus: Boolean) {}
}
