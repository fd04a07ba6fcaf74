package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.corelibrary.TKJoinBackRoomModel
import com.velmeren.corelibrary.TKJoinRoomModel

/** A screen that enters live rooms: the room to enter, or why it can't be entered. */
interface JoinRoomView : IBaseView {
    fun joinRoom(joinRoomModel: TKJoinRoomModel)

    fun joinRoomFail(code: Int, message: String) {}

    fun joinPlaybackRoom(modelList: List<TKJoinBackRoomModel>) {}
}
