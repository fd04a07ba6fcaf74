package com.velmeren.networkshcool.baselibrary.entity

// EventBus 消息
class MessageEvent @JvmOverloads constructor(
    var message_type: String = "",
    var message: Any? = null
)
