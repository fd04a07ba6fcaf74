package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.StudentAllEntity

/** A page of students for the searched name, or the failure message. */
interface SelectStudentView : IBaseView {
    fun handlerStudentInfo(studentEntity: StudentAllEntity, name: String)

    fun handlerStudentInfoFailed(message: String)
}
