/*
 * Callback contract for test screens covering lists, papers, details and students, plus the
 * outcomes of start, assign, put and delete; all are no-ops by default.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.StudentData
import com.velmeren.networkshcool.baselibrary.entity.TestEntity
import com.velmeren.networkshcool.baselibrary.entity.TestItemEntity
import com.velmeren.networkshcool.baselibrary.entity.TestPaperListEntity

interface TestView : IBaseView {
    fun onGetTestDetailStudentList(entity: TestEntity){}
    fun onGetStudentTestList(entity: TestEntity){}
    fun onGetTeacherTestList(entity: TestEntity){}
    /**
     * This is the only failure callback in this interface, and it carries a numeric code besides
     * the message.
     */
    fun onTestListFailure(errorCode: Int, message: String){}
    fun onGetTestPaperList(entity: TestPaperListEntity){}
    fun startTestSuccess(){}
    fun assignTestSuccess(){}
    fun putTestSuccess(){}
    fun deleteTestSuccess(){}
    fun onGetTestDetails(entity: TestItemEntity){}
    fun getStuList(data: List<StudentData>){}
}
