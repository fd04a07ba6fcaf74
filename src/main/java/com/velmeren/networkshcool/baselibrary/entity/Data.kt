package com.velmeren.networkshcool.baselibrary.entity

// 上传临时密钥（UploadEntityV2.data）
data class Data(
    val access: String,
    val secret: String,
    val securitytoken: String,
    val endpoint: String,
    val is_cname: Boolean,
    val bucket: String,
    val region: String
)
