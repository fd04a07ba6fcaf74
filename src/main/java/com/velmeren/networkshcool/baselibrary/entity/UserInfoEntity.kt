package com.velmeren.networkshcool.baselibrary.entity

data class UserInfoEntity(
    var nickname: String? = null,
    var mobile: String? = null,
    var email: String? = null
)
