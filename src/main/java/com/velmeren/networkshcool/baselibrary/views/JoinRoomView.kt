package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.corelibrary.TKJoinBackRoomModel
import com.velmeren.corelibrary.TKJoinRoomModel

/** Entering a live room, or the playback rooms of a lesson. */
interface JoinRoomView : IBaseView {
    fun joinRoom(joinRoomModel: TKJoinRoomModel)

    fun joinRoomFail(retcode: Int, errorMsg: String?) {}

    fun joinPlaybackRoom(backRoomModelList: List<TKJoinBackRoomModel>) {}
}
