package com.velmeren.networkshcool.baselibrary.entity

data class UserInfoEntity(
    var nickname: String? = null
)
