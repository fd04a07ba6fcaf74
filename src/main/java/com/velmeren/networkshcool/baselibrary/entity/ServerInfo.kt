package com.velmeren.networkshcool.baselibrary.entity

// 验证码服务配置
data class ServerInfo(
    var sceneId: String? = null,
    var prefix: String? = null,
    var region: String? = null
)
