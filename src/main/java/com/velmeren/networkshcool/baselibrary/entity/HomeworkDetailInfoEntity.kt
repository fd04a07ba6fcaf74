package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// 作业的学生提交情况
@Parcelize
data class HomeworkDetailInfoEntity(
    var id: String = "",
    var name: String? = null,
    var avatar: String? = null,
    var status: Int = 0,
    var submit_time: Long = 0
) : Parcelable
