/*
 * Each call to show builds a new AlertDialog titled with the teacher's name, whose message is the
 * introduction parsed from HTML in legacy mode.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.text.Html
import com.velmeren.networkshcool.baselibrary.entity.Teacher

/**
 * 老师简介：名字为标题，简介（HTML）为内容
 */
class AppointTeaDetailDialog(private val tea: Teacher, private val introduce: String) {
    fun show(context: Context) {
        AlertDialog.Builder(context).setTitle(tea.name).setMessage(Html.fromHtml(introduce, Html.FROM_HTML_MODE_LEGACY)).show()
    }
}
