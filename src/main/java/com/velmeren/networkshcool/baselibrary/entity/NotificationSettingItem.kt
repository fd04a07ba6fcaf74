/*
 * Describes one row of a notification settings list. When highlightParts is set, it lists text
 * spans, each with its own colour and an optional click listener.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.view.View

// 通知设置列表的一行：type 0 为开关，1 为底部说明
class NotificationSettingItem @JvmOverloads constructor(
    val type: Int,
    val title: String,
    var isEnabled: Boolean,
    val notificationSettingKey: String? = null
) {
    var highlightParts: List<HighlightPart>? = null

    class HighlightPart(
        @JvmField val text: String,
        @JvmField val listener: View.OnClickListener?,
        @JvmField val color: Int
    )
}
