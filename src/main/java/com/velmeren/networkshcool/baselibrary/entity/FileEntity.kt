package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// 可预览、分享的文件
@Parcelize
data class FileEntity(
    var fileName: String? = null,
    var downloadUrl: String? = null,
    var previewUrl: String? = null,
    var size: String? = null
) : Parcelable
