package com.velmeren.networkshcool.baselibrary.views;

/**
 * View for course-schedule dates; T is the payload type each implementer chooses.
 */
public interface CourseMainView<T> extends IBaseView {

    /**
     * 获取课程表日期
     *
     * @param isSuccess 请求是否成功
     * @param datas     数据
     */
    void courseDateCallback(boolean isSuccess, T datas);
}
