/*
 * Callback contract for a personal area screen covering user info, orders, lessons, extended info
 * and a QR code bitmap; every method is a no-op by default.
 */
package com.velmeren.networkshcool.baselibrary.views

import android.graphics.Bitmap
import com.velmeren.networkshcool.baselibrary.entity.MyLessonDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MyLessonItemEntity
import com.velmeren.networkshcool.baselibrary.entity.MyOrderEntity
import com.velmeren.networkshcool.baselibrary.entity.UserExtInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity

interface MyView : IBaseView {
    fun showUserInfo(userInfo: UserInfoEntity){}
    fun showMyOrder(list: List<MyOrderEntity>){}
    fun showMyLesson(list: List<MyLessonItemEntity>){}
    fun showMyLessonDetail(myLessonDetailEntity: MyLessonDetailEntity){}
    /**
     * The entity is nullable, so implementers must handle a null result.
     */
    fun showUserExtInfo(userExtInfo: UserExtInfoEntity?){}
    fun showQRCode(bitmap: Bitmap){}
}
