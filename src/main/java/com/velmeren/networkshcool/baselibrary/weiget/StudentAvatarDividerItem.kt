package com.velmeren.networkshcool.baselibrary.weiget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velmeren.networkshcool.baselibrary.utils.ConvertUtils

/**
 * A gap before every student avatar of the row but the first.
 */
class StudentAvatarDividerItem : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = ConvertUtils.dp2px(12f)
    }
}
