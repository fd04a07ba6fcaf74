/*
 * Loads, submits and deletes teacher remarks for a lesson's students and reports each result to a
 * HomeworkRemarkView. Each request method first checks its leading id and makes no call when it is
 * blank. Otherwise it runs the API call off the main thread, with results on the main thread. Each
 * then calls one view callback with true and the reply's data, or false and the error message.
 * uploadResourceFile goes through the inherited uploadFile helper rather than the API service.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.RemarkStudentEntity;
import com.velmeren.networkshcool.baselibrary.entity.TeacherRemarkEntity;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.HomeworkRemarkView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * The base class is typed on HomeworkRemarkView, yet the view is also kept in a field here and
 * used directly by every callback.
 */
public class RemarkPresenter extends BasePresenter<HomeworkRemarkView> {

    private Activity mActivity;
    private HomeworkRemarkView homeworkRemarkView;

    public RemarkPresenter(Activity activity, HomeworkRemarkView homeworkRemarkView) {
        super(activity, homeworkRemarkView);
        mActivity = activity;
        this.homeworkRemarkView = homeworkRemarkView;
    }

    /**
     * The three trailing arguments to getRemarkStudents2 are fixed at 1 on every call. A blank
     * lessonId sends nothing.
     */
    public void getStudentList(String lessonId) {
        if (!StringUtils.isBlank(lessonId)) {

            RetrofitServiceManager.getInstance().getApiService("https://api.example/home/", "v1")
                    .getRemarkStudents2(lessonId,1,1,1)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<List<RemarkStudentEntity>>>>(mActivity, false, true) {
                        @Override
                        public void onSuccess(Response<ApiResponse<List<RemarkStudentEntity>>> response) {
                            // The same callback gets the student list on success and a String
                            // message on failure, so its second parameter must accept both types.
                            homeworkRemarkView.StudentInfoCallback(true, response.body().getData());
                        }

                        @Override
                        public void onFailure(String message, int status) {
                            homeworkRemarkView.StudentInfoCallback(false, message);
                        }
                    });

        }
    }

    /**
     * Thread switching here goes through RxUtils.ioToMain() rather than the inline
     * subscribeOn/unsubscribeOn/observeOn chain the other methods use.
     */
    public void getRemarkConfig(String lessonId) {
        if (!StringUtils.isBlank(lessonId)) {
            RetrofitServiceManager.getInstance().getApiService("https://api.example/home/", "v1")
                    .getRemarkConfig(lessonId)
                    .compose(RxUtils.ioToMain())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<List<LessonInfoEntity.RemarkConfig2>>>>(mActivity, false, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse<List<LessonInfoEntity.RemarkConfig2>>> response) {
                            homeworkRemarkView.RemarkConfigCallback(true, response.body().getData());
                        }

                        @Override
                        public void onFailure(String message, int status) {
                            homeworkRemarkView.RemarkConfigCallback(false, message);
                        }
                    });
        }
    }

    public void getRemarkDetail(String teacher, String student) {
        // Only teacher is checked for blank; student is passed on unchecked, so a null or empty
        // student still triggers the request.
        if (!StringUtils.isBlank(teacher)) {
            RetrofitServiceManager.getInstance().getApiService("https://api.example/home/", "v1")
                    .getRemarkDetails(teacher, student)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<List<TeacherRemarkEntity>>>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse<List<TeacherRemarkEntity>>> response) {
                            homeworkRemarkView.RemarkDetailCallback(true, response.body().getData());
                        }

                        @Override
                        public void onFailure(String message, int status) {
                            homeworkRemarkView.RemarkDetailCallback(false, message);
                        }
                    });
        }
    }


    /**
     * Nothing is sent when lessonId is blank; the students and remark lists are not checked.
     */
    public void commitRemark(String lessonId, List<Integer> students, List<TeacherRemarkEntity> remark) {
        if (!StringUtils.isBlank(lessonId)) {

            // The body holds two lists under "students" and "remark", sent as given. For example,
            // students [3, 5] and one TeacherRemarkEntity give a map with those two lists.
            Map<String, Object> map = new HashMap<>();
            map.put("students", students);
            map.put("remark", remark);

            RetrofitServiceManager.getInstance().getApiService("https://api.example/home/", "v1")
                    .commitRemark(lessonId, map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, false, true) {
                        @Override
                        public void onSuccess(Response<ApiResponse> response) {
                            homeworkRemarkView.RemarkCommitCallback(true, response.body().getData());
                        }

                        @Override
                        public void onFailure(String message, int status) {
                            homeworkRemarkView.RemarkCommitCallback(false, message);
                        }
                    });
        }
    }

    /**
     * Files are uploaded under the fixed category "other".
     */
    public void uploadResourceFile(List<String> path) {
        uploadFile("other", path, result -> {
            // The view is told only when a non-null result arrives. It gets
            // RemarkUploadCallback(true, result) and then its loading indicator is hidden. A null
            // result produces no call here, so there is no failure report from this method.
            if (result != null && homeworkRemarkView != null) {
                homeworkRemarkView.RemarkUploadCallback(true, result);
                homeworkRemarkView.hideSuccessLoading();
            }
            // The callback type given to uploadFile needs a return value, so null is returned
            // after the view has been updated.
            return null;
        });
    }

    public void deleteRemark(String lessonId, String remarkId) {
        // Only lessonId is checked; remarkId goes to deleteRemark unchecked. A blank lessonId
        // means no request and no callback.
        if (!StringUtils.isBlank(lessonId)) {
            RetrofitServiceManager.getInstance().getApiService("https://api.example/home/", "v1")
                    .deleteRemark(lessonId, remarkId)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, false, true) {
                        @Override
                        public void onSuccess(Response<ApiResponse> response) {
                            // On success the view gets true and the reply's data; on failure it
                            // gets false and the message, through the same RemarkDeleteCallback.
                            homeworkRemarkView.RemarkDeleteCallback(true, response.body().getData());
                        }

                        @Override
                        public void onFailure(String message, int status) {
                            homeworkRemarkView.RemarkDeleteCallback(false, message);
                        }
                    });
        }
    }


}
