/*
 * Course result callbacks with a payload of type T; all have empty default bodies, so implementers
 * override only those they handle.
 */
package com.velmeren.networkshcool.baselibrary.views;

public interface CourseDetailView<T> extends IBaseView {

    default void courseDetailByPageCallback(boolean isSure, T t) {

    }

    default void courseMaterialByPageCallback(boolean isSure, T t) {

    }

    default void courseDetailCallback(boolean isSure, T t) {

    }

    /**
     * Also carries a message and a start-time string alongside the payload.
     */
    default void lessonFilesCallback(boolean isSure, T o, String msg, String startTime) {

    }
}
