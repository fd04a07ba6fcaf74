package com.velmeren.networkshcool.baselibrary.views;

/** Gets the whole ApiResponse of one course-list page, or the failure message. */
public interface CourseListView extends IBaseView {
    void courseListCallback(boolean isSuccess, Object response);
}
