/*
 * Callbacks a lesson report screen receives: the report request outcome with generic data, plus
 * translated content, translated names, or translation errors.
 */
package com.velmeren.networkshcool.baselibrary.views;

public interface LessonReportView<T> {

    /**
     * 课程评价
     *
     * @param isSuccess
     * @param data
     */
    void lessonReportCallback(boolean isSuccess, T data);

    /**
     * 返回翻译后内容
     */
    void  onContentTranslated(String text, int i);
    /**
     * 返回翻译后内容
     */
    void  onNameTranslated(String text, int i);
    /**
     * 返回翻译错误
     */
    void  showTranslateError(String text, int i);

}
