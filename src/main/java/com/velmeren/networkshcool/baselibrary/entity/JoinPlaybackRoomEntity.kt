package com.velmeren.networkshcool.baselibrary.entity

// 回放房间
data class JoinPlaybackRoomEntity(
    var room_id: String? = null,
    var name: String? = null,
    var title: String? = null,
    var url: String? = null,
    var mp4url: String? = null,
    var m4aurl: String? = null,
    var state: Int = 0
)
