/*
 * Fetches a lesson's report from the home API and translations from the homework API, each through
 * its own BaseSubscriber, and answers through LessonReportView. The report uses one callback for
 * both outcomes, told apart by its boolean. Translation requests carry the row position and hand
 * it back with the reply, so the view can place each result in its row. No state is kept between
 * calls beyond the activity and the view.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.entity.HomeworkTranslateEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonReportEntity;
import com.velmeren.networkshcool.baselibrary.views.LessonReportView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * A lesson's report for its student, and the translation of a remark's name or text into the
 * app's language, answered by row position.
 */
public class LessonReportPresenter {
    private final Activity mActivity;
    /**
     * Typed with Object so the same callback can carry either the report entity or a failure
     * message.
     */
    private final LessonReportView<Object> mView;

    public LessonReportPresenter(Activity activity, LessonReportView<Object> view) {
        mActivity = activity;
        mView = view;
    }

    public void getLessonReport(String lessonId) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .getLessonReport(lessonId)
                .compose(RxUtils.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse<LessonReportEntity>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<LessonReportEntity>> response) {
                        mView.lessonReportCallback(true, response.body().getData());
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        // On failure the message string goes in the data slot, so the view must
                        // check the flag before treating it as a LessonReportEntity.
                        mView.lessonReportCallback(false, message);
                    }
                });
    }

    public void translateName(String text, int position) {
        translate(text, position, true);
    }

    public void translateContent(String text, int position) {
        translate(text, position, false);
    }

    /**
     * isName only chooses which view callback gets the translated text; the request is the same
     * for both.
     */
    private void translate(String text, int position, boolean isName) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", text);
        String language = MultiLanguageUtil.getInstance().getTransLanguage();
        // The chosen translation language wins. When it is empty, the language code of the first
        // locale in the activity's configuration is used, e.g. "en" on an English device.
        map.put("target_language", language.isEmpty() ? mActivity.getResources().getConfiguration().getLocales().get(0).getLanguage() : language);
        RetrofitServiceManager.getInstance().getApiService("https://api.homework.example/home/", "v1")
                .translate(map)
                .compose(RxUtils.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse<HomeworkTranslateEntity>>>(mActivity, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<HomeworkTranslateEntity>> response) {
                        String content = response.body().getData().getContent();
                        if (isName) {
                            mView.onNameTranslated(content, position);
                        } else {
                            mView.onContentTranslated(content, position);
                        }
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        // Name and content failures share one callback and are told apart only by
                        // position.
                        mView.showTranslateError(message, position);
                    }
                });
    }
}
