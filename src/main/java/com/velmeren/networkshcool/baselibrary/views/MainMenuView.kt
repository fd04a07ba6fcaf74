/*
 * Callback contract for a main menu screen; its five methods have no default bodies, so
 * implementers must define each one.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.DealNumEntity
import com.velmeren.networkshcool.baselibrary.entity.InterimToken
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity
import com.velmeren.networkshcool.baselibrary.entity.UnreadNoticeEntity
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity

interface MainMenuView : IBaseView {
    fun onGetImToken(interimToken: InterimToken)
    fun onLessonList(lessons: List<LessonEntity>)
    fun onDealNum( dealNum: DealNumEntity)

    fun onUnreadNotice(data: UnreadNoticeEntity)

    /**
     * Has the same signature as MyView.showUserInfo, so a class implementing both interfaces must
     * override it once, and that override serves both.
     */
    fun showUserInfo(userInfo: UserInfoEntity)
}
