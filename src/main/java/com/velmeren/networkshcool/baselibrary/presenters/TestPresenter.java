/*
 * Issues the test-related network requests for a TestView: listing tests for teachers and
 * students, fetching a test's details and its student list, browsing test papers, and assigning,
 * starting, editing and deleting tests. Each public method builds its arguments and gets the API
 * service for one fixed base URL and "v1" from RetrofitServiceManager. It runs the call on the io
 * scheduler and observes the result on the Android main thread, where an anonymous BaseSubscriber
 * passes data or errors to the single view held in testView. No method depends on another being
 * called first, and every list request asks for a fixed page size of 20.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.entity.AssignTestEntity;
import com.velmeren.networkshcool.baselibrary.entity.StudentData;
import com.velmeren.networkshcool.baselibrary.entity.TestEntity;
import com.velmeren.networkshcool.baselibrary.entity.TestItemEntity;
import com.velmeren.networkshcool.baselibrary.entity.TestPaperListEntity;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.TestView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Holds both the view and the raw Context; every BaseSubscriber receives the Context, while the
 * superclass gets only its Activity form.
 */
public class TestPresenter extends BasePresenter {

    private TestView testView;

    /**
     * With a non-Activity Context the superclass gets null for its Activity, but the same Context
     * is still kept in mContext and handed to every subscriber.
     */
    public TestPresenter(TestView testView,Context context) {
        // 只有 context 是 Activity 时才传给父类，否则传 null
        super(context instanceof Activity ? (Activity) context : null,testView);
        this.testView = testView;
        this.mContext = context;
    }

    /**
     * This field is declared after the constructor but assigned inside it, so it is set before any
     * request method can run; it is the Context given to every BaseSubscriber.
     */
    private Context mContext;

    /**
     * Loads a class's tests, filtered by keyword, 20 per request; the keyword is passed to the API
     * unchanged.
     */
    public void getTeacherTestList(int classId,String keyword) {
        RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/", "v1")
                .getTeacherTestList(classId,20,keyword)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<TestEntity>>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<TestEntity>> response) {
                        // A null body is handled as a failure, so the view's list and error paths
                        // share one callback; the HTTP status code and message go to
                        // onTestListFailure, so a 500 reply arrives as (500, its reason phrase).
                        if (response.body() != null) {
                            testView.onGetTeacherTestList(response.body().getData());
                        } else {
                            testView.onTestListFailure(response.code(),response.message());
                        }
                    }

                    @Override
                    public void onFailure(String s,int code) {
                        // BaseSubscriber reports errors as (message, code), and they are passed to
                        // the view in the reversed order (code, message).
                        testView.onTestListFailure(code,s);
                    }
                });
    }

    /**
     * Same page size and failure mapping as getTeacherTestList, but the student endpoint is called
     * and success goes to onGetStudentTestList.
     */
    public void getStudentTestList(int classId,String keyword) {
        RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/", "v1")
                .getStudentTestList(classId,20,keyword)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<TestEntity>>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<TestEntity>> response) {
                        // A null testView makes the reply be ignored on this path.
                        if (testView != null) {
                            if (response.body() != null) {
                                testView.onGetStudentTestList(response.body().getData());
                            } else {
                                testView.onTestListFailure(response.code(), response.message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String s,int code) {
                        testView.onTestListFailure(code, s);
                    }
                });
    }

    /**
     * Fetches one test by its string id as a TestItemEntity; only the success path reaches the
     * view.
     */
    public void getTestDetails(String testId) {
        RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/", "v1")
                .getTestDetails(testId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<TestItemEntity>>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<TestItemEntity>> response) {
                        if (testView != null)
                            testView.onGetTestDetails(response.body().getData());
                    }

                    @Override
                    public void onFailure(String s,int code) {

                    }
                });
    }

    /**
     * Lists the students of one test within a class, 20 per request, filtered by keyword; the
     * reply is parsed as TestEntity, the same type as the test lists, and goes to
     * onGetTestDetailStudentList.
     */
    public void getTestDetailStudentList(String testId, int classId,String keyword) {
        RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/", "v1")
                .getTestDetailStudentList(testId,classId,20,keyword)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<TestEntity>>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<TestEntity>> response) {
                        if (testView != null)
                            testView.onGetTestDetailStudentList(response.body().getData());
                    }

                    @Override
                    public void onFailure(String s,int code) {
                        testView.onTestListFailure(code,s);
                    }
                });
    }

    /**
     * The request body is built from the entity's getters under snake_case keys, so renaming a key
     * here changes what the API receives; values are stored as returned, including nulls, which
     * HashMap accepts.
     */
    public void assignTest(AssignTestEntity assignTestEntity) {
        Map<String, Object> map = new HashMap<>();
        map.put("title", assignTestEntity.getTitle());
        map.put("paper_id", assignTestEntity.getPaper_id());
        map.put("start_datetime", assignTestEntity.getStart_datetime());
        map.put("end_datetime", assignTestEntity.getEnd_datetime());
        map.put("intro", assignTestEntity.getIntro());
        map.put("lesson_id", assignTestEntity.getLesson_id());
        // student_ids is sent in whatever form the entity holds it; no conversion happens here.
        map.put("student_ids", assignTestEntity.getStudent_ids());
        RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/", "v1")
                .assignTest(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        // Success carries no data to read; the view is only told the assignment
                        // succeeded.
                        if (testView != null)
                            testView.assignTestSuccess();
                    }

                    @Override
                    public void onFailure(String s,int code) {

                    }
                });
    }

    /**
     * Requests one page of test papers of the given type; page is forwarded as given and the page
     * size is fixed at 20.
     */
    public void getTestPagerList(String paperType, int page) {
        RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/", "v1")
                .getTestPagerList(paperType, page, 20)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<TestPaperListEntity>>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<TestPaperListEntity>> response) {
                        if (testView != null)
                            testView.onGetTestPaperList(response.body().getData());
                    }

                    @Override
                    public void onFailure(String s,int code) {
                        Log.d("试卷列表", "onFailure: " + s + "//"+code);
                        testView.onTestListFailure(code,s);
                    }
                });
    }

    /**
     * Posts the body {"exam_test_id": examTestId}; because the parameter is an Integer, a null id
     * is placed in the map as null rather than rejected.
     */
    public void startTest(Integer examTestId) {
        Map<String, Object> map = new HashMap<>();
        map.put("exam_test_id", examTestId);
        RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/", "v1")
                .startTest(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        if (testView != null)
                            testView.startTestSuccess();
                    }

                    @Override
                    public void onFailure(String s,int code) {

                    }
                });
    }

    /**
     * The single id is wrapped in a list, so deleteTest(7) sends {"id": [7]} rather than a bare
     * number.
     */
    public void deleteTest(int testaId) {
        Map<String, Object> map = new HashMap<>();
        List<Integer> list = new ArrayList<>();
        list.add(testaId);
        map.put("id", list);
        RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/", "v1")
                .deleteTest(map)

                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<String>>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<String>> response) {
                        Log.d("删除测验", "onSuccess: ");
                        if (testView != null)
                            testView.deleteTestSuccess();
                    }

                    @Override
                    public void onFailure(String s, int code) {
                        Log.d("删除测验", "onFailure: " + s + "//" + code);
                    }
                });
    }

    /**
     * Loads the students of a lesson; a blank lessonId sends no request and produces no callback
     * at all.
     */
    public void getStudentList(String lessonId){
        if (!StringUtils.isBlank(lessonId)) {
            RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/", "v1")
                    .getLessonStudentList(lessonId)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<List<StudentData>>>>(mContext, false, true) {
                        @Override
                        public void onSuccess(Response<ApiResponse<List<StudentData>>> response) {
                            Log.d("获课程学生", "onFailure: " + (response.body() != null ? response.body().getData() : null));
                            // Data reaches the view only when the body exists and its result field
                            // equals 0; any other result, such as 1, is only logged above and then
                            // dropped.
                            if (response.body() != null && response.body().getResult() == 0) {
                                testView.getStuList(response.body().getData());
                            }
                        }

                        @Override
                        public void onFailure(String s, int code) {
                            Log.d("获课程学生", "onFailure: " + s + "//" + code);
                        }
                    });
        }
    }

    /**
     * Edits an existing test: testId goes to the API call as a separate argument and the body
     * holds only title, times and intro, so paper, lesson and students cannot be changed through
     * this method.
     */
    public void putTest(String testId, String title, String startDatetime, String endDatetime, String intro) {

        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("start_datetime", startDatetime);
        map.put("end_datetime", endDatetime);
        map.put("intro", intro);
        RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/", "v1")
                .putTest(testId, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<String>>>(mContext, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<String>> response) {
                        if (testView != null)
                            testView.putTestSuccess();
                    }

                    @Override
                    public void onFailure(String s,int code) {

                    }
                });
    }
}
