/*
 * Loads a lesson's detail, student list, playback rooms and files, and sends the bind-course,
 * delete-lesson and delete-student requests. Each method builds its API service from one fixed
 * base URL and a version string, subscribes a BaseSubscriber built with the shared context, and
 * reports back to the LessonDetailView held since construction. Most chains run the request on the
 * IO scheduler and deliver results on the Android main thread. The methods are independent of one
 * another, so no call order is required.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.content.Context;

import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.entity.JoinPlaybackRoomEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonFilesEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonStuEntity;
import com.velmeren.networkshcool.baselibrary.utils.NSLog;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.LessonDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * 课程详情
 */
public class LessonDetailPresenter extends BasePresenter<LessonDetailView> {


    /**
     * Passed to every BaseSubscriber, and used by getLessonFiles to read the data_wrong string
     * resource.
     */
    private Context mContext;
    /**
     * The callbacks below use this field. Only the lesson-detail and delete-lesson callbacks check
     * it for null; the student-list, playback, files and delete-student callbacks call it
     * directly.
     */
    private LessonDetailView lessonDetailView;

    public LessonDetailPresenter(Context context, LessonDetailView lessonDetailView) {
        super(context, lessonDetailView);
        mContext = context;
        this.lessonDetailView = lessonDetailView;
    }

    /**
     * 获取课程详情
     */
    public void getLessonDetail(String lessonId) {
        // A blank lesson id sends no request and triggers no callback, so the view hears nothing
        // back.
        if (!StringUtils.isBlank(lessonId)) {
            String urlHeader = "https://api.school.example/home/";
            // Unsubscription also happens on IO, and results are observed on the main thread so
            // the view can update its UI directly.
            RetrofitServiceManager.getInstance().getApiService(urlHeader, "v1").
                    getLessonDetail(lessonId).subscribeOn(Schedulers.io()).
                    unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseSubscriber<Response<ApiResponse<LessonInfoEntity>>>(mContext, true, true) {
                        @Override
                        public void onSuccess(Response<ApiResponse<LessonInfoEntity>> model) {
                            if (lessonDetailView != null) {
                                // Success hands over the payload and assumes the response body is
                                // non-null.
                                lessonDetailView.lessonDetailCallback(true, model.body().getData());
                            }
                        }

                        @Override
                        public void onFailure(String message, int code) {
                            if (lessonDetailView != null) {
                                // Failure sends the message string through the same callback, so
                                // the view must use the boolean to tell the payload type.
                                lessonDetailView.lessonDetailCallback(false, message);
                            }
                        }

                    });
        }
    }


    /**
     * 获取学生列表
     */
    public void getStudentList(String lessonId, int page) {

        if (!StringUtils.isBlank(lessonId)) {
            // Query parameters ask for attendance and remarks (both flagged 1), take the page from
            // the caller and fix the page size at 15 rows.
            Map<String, Object> map = new HashMap<>();
            map.put("show_attendance", 1);
            map.put("show_remark", 1);
            map.put("page", page);
            map.put("rows", 15);


            String urlHeader = "https://api.school.example/home/";
            RetrofitServiceManager.getInstance().getApiService(urlHeader, "v1").
                    getLessonStuList(lessonId, map).subscribeOn(Schedulers.io()).
                    unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new BaseSubscriber<Response<ApiResponse<LessonStuEntity>>>(mContext, false, true) {

                        @Override
                        public void onSuccess(Response<ApiResponse<LessonStuEntity>> model) {
                            // Only a non-null body with result 0 forwards the list. Any other
                            // result is dropped without an error callback.
                            if (model.body() != null && model.body().getResult() == 0) {
                                lessonDetailView.getStuList(model.body().getData());
                            }
                        }

                        @Override
                        public void onFailure(String message, int code) {
                            lessonDetailView.onErrorMsg(message);
                        }
                    });
        }

    }

    /**
     * 获取回放信息接口
     */
    public void requestJoinPlaybackRoom(String serial) {
        // The serial is not checked for blankness, and threading here comes from RxUtils.ioToMain.
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1").joinPlaybackRoom(serial).compose(RxUtils.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<JoinPlaybackRoomEntity>>>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<JoinPlaybackRoomEntity>>> value) {
                        // Entities are converted one by one, in order. Null or empty data still
                        // reports success, but with an empty list.
                        List<JoinPlaybackRoomEntity> datas = value.body().getData();
                        List<TKJoinBackRoomModel> tkRoomInfoBeanList = new ArrayList<>();
                        if (datas != null && !datas.isEmpty()) {
                            for (int i = 0; i < datas.size(); i++) {
                                JoinPlaybackRoomEntity tkRoomInfoBeanModel = datas.get(i);
                                TKJoinBackRoomModel tkJoinBackRoomModel = mapEntityToModel(tkRoomInfoBeanModel);
                                tkRoomInfoBeanList.add(tkJoinBackRoomModel);
                            }
                        }
                        lessonDetailView.joinPlaybackRoom(true, tkRoomInfoBeanList);
                    }

                    // Errors are swallowed, and the view is never told the request failed.
                    @Override
                    public void onFailure(String message, int code) {

                    }
                });
    }

    /**
     * Copies seven fields one to one, mapping the entity's room_id to the model's roomId.
     */
    private TKJoinBackRoomModel mapEntityToModel(JoinPlaybackRoomEntity entity) {
        TKJoinBackRoomModel model = new TKJoinBackRoomModel();
        model.setRoomId(entity.getRoom_id());
        model.setName(entity.getName());
        model.setTitle(entity.getTitle());
        model.setUrl(entity.getUrl());
        model.setMp4url(entity.getMp4url());
        model.setM4aurl(entity.getM4aurl());
        model.setState(entity.getState());
        return model;
    }

    public void onBindCourse(String courseId, Map<String, Object> map) {
        // Integer.parseInt runs before the request is built, so a non-numeric courseId throws
        // NumberFormatException on the caller's thread and nothing is sent.
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .onBindCourse(Integer.parseInt(courseId), map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Response<ApiResponse>>(mContext, true, true) {
            @Override
            public void onSuccess(Response<ApiResponse> value) {
                // A result of 0 only logs the server message, and the view is not notified on any
                // outcome.
                if (value.body().getResult() == 0) {
                    NSLog.d(value.body().getMsg());
                }
            }

            @Override
            public void onFailure(String message, int code) {

            }
        });
    }

    public void deleteClass(String lessonId) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1").deleteClass(lessonId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse> value) {
                        // A result of 0 passes the whole body as the payload. Any other result
                        // passes the server's msg with false, so the payload type again depends on
                        // the boolean.
                        if (value.body().getResult() == 0) {
                            if (lessonDetailView != null)
                                lessonDetailView.deleteClassCallback(true, value.body());
                        } else {
                            if (lessonDetailView != null)
                                lessonDetailView.deleteClassCallback(false, value.body().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        if (lessonDetailView != null)
                            lessonDetailView.deleteClassCallback(false, message);
                    }
                });
    }

    public void getLessonFiles(String lessonId) {
        // Uses API version "v2", unlike the other requests here, which use "v1".
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v2").lessonfiles(lessonId)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<LessonFilesEntity>>>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<LessonFilesEntity>>> value) {
                        // Any exception thrown while reading the body falls through to the generic
                        // failure callback below instead of propagating.
                        try {
                            if (!StringUtils.isBlank(value.body())) {
                                String msg = value.body().getMsg();
                                if (value.body().getResult() == 0) {
                                    // The lessonId is echoed back in every callback so the view
                                    // can match a response to the lesson it asked for.
                                    lessonDetailView.lessonFilesCallback(true, value.body().getData(), msg, lessonId);
                                    // Returning here skips the fallback failure call below.
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached when the body fails the isBlank check, when the result is
                        // nonzero, or after a caught exception, and reports the localized
                        // data_wrong text.
                        lessonDetailView.lessonFilesCallback(false, null, mContext.getResources().getString(R.string.data_wrong), lessonId);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        lessonDetailView.lessonFilesCallback(false, null, message, lessonId);
                    }


                });
    }

    /**
     * Removes one student by sending a single-element array under "students". The caller's pos is
     * echoed back on success so the view can drop that row.
     */
    public void deleteStu(String id, String stu_id, int pos) {
        Map<String, Object> map = new HashMap<>();
        map.put("students", new String[]{stu_id});
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1").deleteStudent(id, map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mContext, true, true) {

                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        if (response.body() != null && response.body().getResult() == 0) {
                            // Success carries an empty message. A null body or nonzero result
                            // produces no callback at all.
                            lessonDetailView.deleteStuCallback(true, pos, "");
                        }
                    }

                    @Override
                    public void onFailure(String e, int code) {
                        // Failure reports position -1, since no row should be removed.
                        lessonDetailView.deleteStuCallback(false, -1, e);
                    }
                });
    }
}
