/*
 * Base activity for join-room screens. After the parent's onCreate it creates a JoinRoomPresenter,
 * passing this activity as both arguments. It leaves empty loading, failure and initListener
 * callbacks for subclasses to override.
 */
package com.velmeren.networkshcool.baselibrary.base

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.velmeren.networkshcool.baselibrary.presenters.JoinRoomPresenter
import com.velmeren.networkshcool.baselibrary.views.JoinRoomView

abstract class BaseJoinRoomActivity<VB : ViewBinding> : BaseVBActivity<VB>(), JoinRoomView {

    protected lateinit var joinRoomPresenter: JoinRoomPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // joinRoomPresenter is lateinit, so reading it before this line has run throws instead of
        // returning null.
        joinRoomPresenter = JoinRoomPresenter(this, this)
    }

    override fun onStop() {
        super.onStop()
    }


    override fun initListener() {}

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun hideSuccessLoading() {

    }

    override fun showFailed() {

    }
}
