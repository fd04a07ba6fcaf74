/*
 * Declares the backend calls for Retrofit, each returning an RxJava Observable that sends its
 * request when subscribed. Because replies are wrapped in Response, non-2xx statuses arrive as
 * items with body() null rather than as errors, while network failures still go to onError.
 * Identifiers mostly travel as query values and further fields as an untyped Map body, which the
 * Retrofit converter serialises. A typed ApiResponse has its data mapped to an entity; a raw
 * ApiResponse or ApiResponse<Object> leaves data unmapped.
 */
package com.velmeren.networkshcool.baselibrary.api;

import com.velmeren.networkshcool.baselibrary.entity.*;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The school's API, relative to a base URL plus version ("https://api.school.example/home/" +
 * "v1/"): each path is the method's name; reads are GET with query parameters, writes are POST
 * with a JSON body.
 */
public interface ApiService {

    // gateway: sign-in, account, user

    @GET("serverInfo")
    Observable<Response<ApiResponse<ServerInfo>>> serverInfo(@Query("platform") String platform);

    @POST("smsUnlogin")
    Observable<Response<ApiResponse>> smsUnlogin(@Body Map map, @Query("email_des") String emailDes);

    /**
     * A POST with no body: mode, email_des and company_id all go in the URL. companyId is a String
     * here, while getUploadFileMaxSize and uploadCloudFiles take an int.
     */
    @POST("smsLogined")
    Observable<Response<ApiResponse>> smsLogined(@Query("mode") int mode, @Query("email_des") String emailDes, @Query("company_id") String companyId);

    /**
     * LoginEntity is mapped only from a 2xx reply; on any other status body() is null and the
     * reply has to be read from errorBody().
     */
    @POST("login")
    Observable<Response<ApiResponse<LoginEntity>>> login(@Body Map map);

    @POST("verify")
    Observable<Response<ApiResponse>> verify(@Body Map map);

    @POST("unbind")
    Observable<Response<ApiResponse>> unbind(@Body Map map);

    @GET("checkMobile")
    Observable<Response<ApiResponse>> checkMobile(@QueryMap Map<String, Object> map);

    @POST("updateMobileOrEmail")
    Observable<Response<ApiResponse>> updateMobileOrEmail(@Body Map map);

    @POST("bind")
    Observable<Response<ApiResponse>> bind(@Body Map map);

    @POST("setPassword")
    Observable<Response<ApiResponse>> setPassword(@Body Map map);

    /**
     * Takes no parameters; Retrofit still sends the POST, with an empty body.
     */
    @POST("logout")
    Observable<Response<ApiResponse>> logout();

    @GET("getMoneyList")
    Observable<Response<ApiResponse<List<MoneyInfoEntity>>>> getMoneyList();

    @POST("getOderPayInfo")
    Observable<Response<ApiResponse<MyOrderDetailEntity>>> getOderPayInfo(@Body Map map);

    /**
     * data is typed as a String rather than an entity.
     */
    @POST("saveUserInfo")
    Observable<Response<ApiResponse<String>>> saveUserInfo(@Body Map map);

    /**
     * Uses the same InterimToken entity as getImToken, on a different path.
     */
    @GET("getInterimToken")
    Observable<Response<ApiResponse<InterimToken>>> getInterimToken();

    @GET("getUserInfo")
    Observable<Response<ApiResponse<UserInfoEntity>>> getUserInfo();

    @GET("getImToken")
    Observable<Response<ApiResponse<InterimToken>>> getImToken();

    /**
     * Returns the raw ResponseBody, so neither ApiResponse nor the converter applies; whoever
     * subscribes reads the body and must close it.
     */
    @GET("getQRCodeUrl")
    Observable<Response<ResponseBody>> getQRCodeUrl(@Query("token") String token, @Query("timestamp") String timestamp);

    // home: companies, identity, upload

    @GET("allCompany")
    Observable<Response<ApiResponse<List<UserCompany>>>> allCompany();

    @POST("createCompany")
    Observable<Response<ApiResponse<Object>>> createCompany(@Body Map map);

    @POST("changeLoginIdentity")
    Observable<Response<ApiResponse<UserIdentityEntity>>> changeLoginIdentity(@Body Map map);

    /**
     * A body-only request whose reply is mapped to UploadEntityV2.
     */
    @POST("getUploadToken")
    Observable<Response<ApiResponse<UploadEntityV2>>> getUploadToken(@Body Map map);

    @POST("getFileInfo")
    Observable<Response<ApiResponse<FileInfoEntity>>> getFileInfo(@Body Map map);

    // classes, courses, lessons

    @GET("getCourseBelongList")
    Observable<Response<ApiResponse<List<CourseBelongInfoEntity>>>> getCourseBelongList(@Query("type") int type);

    @GET("getClassTemplate")
    Observable<Response<ApiResponse<List<ClassTemplate>>>> getClassTemplate();

    /**
     * Returns the created ClassInfo, while updateClass and deleteClass return a raw ApiResponse
     * with no mapped data.
     */
    @POST("createClass")
    Observable<Response<ApiResponse<ClassInfo>>> createClass(@Body Map map);

    /**
     * The class id goes in the query string and the changed fields go in the body.
     */
    @POST("updateClass")
    Observable<Response<ApiResponse>> updateClass(@Query("id") String id, @Body Map map);

    /**
     * The parameter is declared as lessonId but sent under id; this POST has no body.
     */
    @POST("deleteClass")
    Observable<Response<ApiResponse>> deleteClass(@Query("id") String lessonId);

    @GET("getCourse")
    Observable<Response<ApiResponse<List<CourseEntity>>>> getCourse();

    @GET("getCourseDetail")
    Observable<Response<ApiResponse<CourseDetailInfoEntity>>> getCourseDetail(@Query("id") String courseId);

    @GET("getCourseList")
    Observable<Response<ApiResponse<CourseListEntity>>> getCourseList(@QueryMap Map<String, Object> map);

    /**
     * Paging is given by the page and rows ints, e.g. ("9", 2, 20, null) gives
     * id=9&page=2&rows=20, with the null condition left out.
     */
    @GET("getCourseDetailByPage")
    Observable<Response<ApiResponse<LessonInfoByPageEntity>>> getCourseDetailByPage(@Query("id") String courseId, @Query("page") int page, @Query("rows") int rows, @Query("condition") String condition);

    @GET("getCourseMaterialByPage")
    Observable<Response<ApiResponse<ResourceByPageEntity>>> getCourseMaterialByPage(@Query("id") String courseId, @Query("page") int page, @Query("rows") int rows);

    /**
     * Takes id as an int, unlike the String ids of the other course calls.
     */
    @POST("onBindCourse")
    Observable<Response<ApiResponse>> onBindCourse(@Query("id") int id, @Body Map map);

    @GET("lessonfiles")
    Observable<Response<ApiResponse<List<LessonFilesEntity>>>> lessonfiles(@Query("id") String id);

    @GET("getLessonDetail")
    Observable<Response<ApiResponse<LessonInfoEntity>>> getLessonDetail(@Query("id") String lessonId);

    @GET("getLessonStuList")
    Observable<Response<ApiResponse<LessonStuEntity>>> getLessonStuList(@Query("id") String lessonId, @QueryMap Map<String, Object> map);

    @POST("deleteStudent")
    Observable<Response<ApiResponse>> deleteStudent(@Query("id") String id, @Body Map map);

    /**
     * Looked up by serial rather than id, and answered with a list of entries rather than a single
     * one.
     */
    @GET("joinPlaybackRoom")
    Observable<Response<ApiResponse<List<JoinPlaybackRoomEntity>>>> joinPlaybackRoom(@Query("serial") String serial);

    @GET("getLessonLastList")
    Observable<Response<ApiResponse<List<LessonEntity>>>> getLessonLastList();

    @GET("getStudentList")
    Observable<Response<ApiResponse<StudentAllEntity>>> getStudentList(@QueryMap Map<String, Object> map);

    // deals, notices, settings

    @GET("getDealList")
    Observable<Response<ApiResponse<DealBeanEntity>>> getDealList(@QueryMap Map<String, Object> map);

    /**
     * A body-only POST; the reply's data is left unmapped.
     */
    @POST("toDeal")
    Observable<Response<ApiResponse>> toDeal(@Body Map map);

    @GET("getDealNum")
    Observable<Response<ApiResponse<DealNumEntity>>> getDealNum();

    @GET("noticeNew")
    Observable<Response<ApiResponse<UnreadNoticeEntity>>> noticeNew();

    @GET("notice")
    Observable<Response<ApiResponse<NoticeEntity>>> notice(@QueryMap Map<String, Object> map);

    @POST("readnotice")
    Observable<Response<ApiResponse<Object>>> readnotice(@Body Map map);

    @GET("getNoticeSwitch")
    Observable<Response<ApiResponse<NotificationEntity>>> getNoticeSwitch();

    @POST("setNoticeSwitch")
    Observable<Response<ApiResponse>> setNoticeSwitch(@Body Map map);

    // user's orders and lessons

    @GET("getUserExtInfo")
    Observable<Response<ApiResponse<UserExtInfoEntity>>> getUserExtInfo();

    @GET("getUserOrder")
    Observable<Response<ApiResponse<List<MyOrderDetailEntity>>>> getUserOrder();

    @GET("getUserConsume")
    Observable<Response<ApiResponse<List<MyLessonItemEntity>>>> getUserConsume();

    /**
     * Sends the order id as id, plus any further filters from the map.
     */
    @GET("getUserConsumeDetail")
    Observable<Response<ApiResponse<MyLessonDetailEntity>>> getUserConsumeDetail(@Query("id") String orderId, @QueryMap Map<String, Object> map);

    // cloud disk

    @GET("getMyCloudDisk")
    Observable<Response<ApiResponse<NetworkDiskEntity>>> getMyCloudDisk(@QueryMap Map<String, Object> map);

    @GET("resource")
    Observable<Response<ApiResponse<NetworkDiskEntity>>> resource(@QueryMap Map<String, Object> map);

    /**
     * submit_way travels in the URL as an int, with the file fields in the body; onDelFiles takes
     * the same pair.
     */
    @POST("onCreateFiles")
    Observable<Response<ApiResponse<Object>>> onCreateFiles(@Query("submit_way") int submitWay, @Body Map map);

    /**
     * company_id is an int here, so a String company id has to be converted first.
     */
    @GET("getUploadFileMaxSize")
    Observable<Response<ApiResponse<UploadFileMaxSizeEntity>>> getUploadFileMaxSize(@Query("company_id") int companyId);

    @POST("onDelFiles")
    Observable<Response<ApiResponse<Object>>> onDelFiles(@Query("submit_way") int submitWay, @Body Map map);

    @POST("uploadCloudFiles")
    Observable<Response<ApiResponse<Object>>> uploadCloudFiles(@Query("company_id") int companyId, @Body Map map);

    // homework and remarks

    @GET("usefulExpressions2")
    Observable<Response<ApiResponse<List<ShortcutEntity>>>> usefulExpressions2(@Query("homework_id") String homeworkId);

    /**
     * Same homework_id-plus-body shape as homeworkRemarkV3, on a different path.
     */
    @POST("homeworkremark")
    Observable<Response<ApiResponse>> homeworkremark(@Query("homework_id") String homeworkId, @Body Map map);

    /**
     * Same homework_id and student_id pair, and the same entity, as getHomeworkTeacherDetailsV3,
     * on a different path.
     */
    @GET("getHomeworkStudentDetails")
    Observable<Response<ApiResponse<HomeworkStudentDetailEntity>>> getHomeworkStudentDetails(@Query("homework_id") String homeworkId, @Query("student_id") String studentId);

    @POST("submitHomework")
    Observable<Response<ApiResponse>> submitHomework(@Query("homework_id") String homeworkId, @Query("student_id") String studentId, @Body Map map);

    /**
     * A POST carrying only the homework_id and student_id query values.
     */
    @POST("rollbackHomeworkStudentDetails")
    Observable<Response<ApiResponse>> rollbackHomeworkStudentDetails(@Query("homework_id") String homeworkId, @Query("student_id") String studentId);

    @GET("getHomeworkTeacherDetailsV3")
    Observable<Response<ApiResponse<HomeworkStudentDetailEntity>>> getHomeworkTeacherDetailsV3(@Query("homework_id") String homeworkId, @Query("student_id") String studentId);

    /**
     * Identifies the remark by record_id alone, whereas deleteRemark needs both lesson_id and id.
     */
    @POST("deleteRemarkV3")
    Observable<Response<ApiResponse>> deleteRemarkV3(@Query("record_id") String recordId);

    @POST("homeworkRemarkV3")
    Observable<Response<ApiResponse>> homeworkRemarkV3(@Query("homework_id") String homeworkId, @Body Map map);

    @GET("getHomeworkList")
    Observable<Response<ApiResponse<List<HomeworkInfoEntity>>>> getHomeworkList(@Query("state") String state);

    @GET("getHomeworkTeacherDetails")
    Observable<Response<ApiResponse<HomeworkTeacherDetailEntity>>> getHomeworkTeacherDetails(@Query("homework_id") String homeworkId);

    @POST("publishHomework")
    Observable<Response<ApiResponse>> publishHomework(@Body Map map);

    /**
     * Sends id in the query string; the reply's data is a String.
     */
    @POST("deleteHomework")
    Observable<Response<ApiResponse<String>>> deleteHomework(@Query("id") String id);

    @GET("homeworkShare")
    Observable<Response<ApiResponse<ShareEntity>>> homeworkShare(@Query("id") String id);

    @POST("translate")
    Observable<Response<ApiResponse<HomeworkTranslateEntity>>> translate(@Body Map map);

    @POST("activeRecord")
    Observable<Response<ApiResponse>> activeRecord(@Query("lesson_id") String lessonId, @Body Map map);

    /**
     * Each int is sent as its decimal text, e.g. ("12", 1, 0, 1) gives
     * lesson_id=12&show_attendance=1&show_remark=0&show_avatar=1.
     */
    @GET("getRemarkStudents2")
    Observable<Response<ApiResponse<List<RemarkStudentEntity>>>> getRemarkStudents2(@Query("lesson_id") String lessonId, @Query("show_attendance") int showAttendance, @Query("show_remark") int showRemark, @Query("show_avatar") int showAvatar);

    /**
     * Reply items are the nested RemarkConfig2 type of LessonInfoEntity.
     */
    @GET("getRemarkConfig")
    Observable<Response<ApiResponse<List<LessonInfoEntity.RemarkConfig2>>>> getRemarkConfig(@Query("lesson_id") String lessonId);

    @GET("getRemarkDetails")
    Observable<Response<ApiResponse<List<TeacherRemarkEntity>>>> getRemarkDetails(@Query("teacher") String teacher, @Query("student") String student);

    @POST("commitRemark")
    Observable<Response<ApiResponse>> commitRemark(@Query("lesson_id") String lessonId, @Body Map map);

    @POST("deleteRemark")
    Observable<Response<ApiResponse>> deleteRemark(@Query("lesson_id") String lessonId, @Query("id") String remarkId);

    @GET("getLessonReport")
    Observable<Response<ApiResponse<LessonReportEntity>>> getLessonReport(@Query("lesson_id") String lessonId);

    /**
     * e.g. (1, 10) gives page=1&rows=10.
     */
    @GET("getLessonList")
    Observable<Response<ApiResponse<List<LessonInfoEntity>>>> getLessonList(@Query("page") int page, @Query("rows") int rows);

    // appointments

    @GET("appointTeacher")
    Observable<Response<ApiResponse<AppointTeaEntity>>> appointTeacher(@Query("appoint_id") int appointId, @Query("page") int page, @Query("rows") int rows, @Query("date") String date, @Query("name") String name);

    /**
     * appoint_id and userid are ints, while date and lesson_id are Strings; a null date or
     * lesson_id is omitted.
     */
    @GET("appointTeacherTime")
    Observable<Response<ApiResponse<List<AppointTeaFreetTime>>>> appointTeacherTime(@Query("appoint_id") int appointId, @Query("userid") int userid, @Query("date") String date, @Query("lesson_id") String lessonId);

    @GET("appointTeacherDetail")
    Observable<Response<ApiResponse<AppointTeaDetail>>> appointTeacherDetail(@Query("appoint_id") int appointId, @Query("userid") int userid);

    /**
     * appoint_id goes in the URL and the other fields in the body.
     */
    @POST("apoint")
    Observable<Response<ApiResponse<Object>>> apoint(@Query("appoint_id") int appointId, @Body Map map);

    /**
     * state is an int here, while the test lists take status as a String.
     */
    @GET("getAppoint")
    Observable<Response<ApiResponse<AppointEntity>>> getAppoint(@Query("page") int page, @Query("rows") int rows, @Query("state") int state);

    @GET("getAppointDetail")
    Observable<Response<ApiResponse<AppointItemEntity>>> getAppointDetail(@Query("appoint_id") int appointId);

    /**
     * Two int ids and no body.
     */
    @POST("cancelAppoint")
    Observable<Response<ApiResponse<Object>>> cancelAppoint(@Query("appoint_id") int appointId, @Query("id") int id);

    // tests

    @GET("getTeacherTestList")
    Observable<Response<ApiResponse<TestEntity>>> getTeacherTestList(@Query("page") int page, @Query("rows") int rows, @Query("status") String status);

    @GET("getStudentTestList")
    Observable<Response<ApiResponse<TestEntity>>> getStudentTestList(@Query("page") int page, @Query("rows") int rows, @Query("status") String status);

    /**
     * Sends the test id plus the same page, rows and status paging as the two test lists above.
     */
    @GET("getTestDetailStudentList")
    Observable<Response<ApiResponse<TestEntity>>> getTestDetailStudentList(@Query("id") String testId, @Query("page") int page, @Query("rows") int rows, @Query("status") String status);

    @GET("getTestDetails")
    Observable<Response<ApiResponse<TestItemEntity>>> getTestDetails(@Query("id") String testId);

    @POST("assignTest")
    Observable<Response<ApiResponse>> assignTest(@Body Map map);

    @POST("putTest")
    Observable<Response<ApiResponse<String>>> putTest(@Query("id") String testId, @Body Map map);

    @GET("getTestPagerList")
    Observable<Response<ApiResponse<TestPaperListEntity>>> getTestPagerList(@Query("paper_type") String paperType, @Query("page") int page, @Query("rows") int rows);

    @POST("startTest")
    Observable<Response<ApiResponse>> startTest(@Body Map map);

    /**
     * Takes its ids in a body, whereas deleteHomework sends id in the query string.
     */
    @POST("deleteTest")
    Observable<Response<ApiResponse<String>>> deleteTest(@Body Map map);

    /**
     * Uses the same lesson_id query key as the remark calls, answered with StudentData items.
     */
    @GET("getLessonStudentList")
    Observable<Response<ApiResponse<List<StudentData>>>> getLessonStudentList(@Query("lesson_id") String lessonId);

    // VOD

    @GET("getHomePageVODList")
    Observable<Response<ApiResponse<List<CourseInfoEntity>>>> getHomePageVODList();

    /**
     * Takes category_id as a String; getVODCourseDetail takes it again together with course_id.
     */
    @GET("getVODCourseList")
    Observable<Response<ApiResponse<List<VODCourseListEntity>>>> getVODCourseList(@Query("category_id") String categoryId);

    /**
     * last_class_thread_id is an int, so it cannot be left out the way a null String query value
     * is.
     */
    @GET("getVODCourseDetail")
    Observable<Response<ApiResponse<VODCourseDetailEntity>>> getVODCourseDetail(@Query("course_id") String courseId, @Query("category_id") String categoryId, @Query("last_class_thread_id") int lastClassThreadId);

    @GET("getVODLessonDetail")
    Observable<Response<ApiResponse<VODLessonDetailEntity>>> getVODLessonDetail(@Query("lesson_id") String lessonId);

    /**
     * A POST with all four values in the URL and no body; both times are Strings, so the caller
     * sets their format.
     */
    @POST("uploadPlayProgress")
    Observable<Response<ApiResponse>> uploadPlayProgress(@Query("course_id") String courseId, @Query("lesson_id") String lessonId, @Query("study_time") String studyTime, @Query("lesson_study_time") String lessonStudyTime);

    // leave

    @GET("vacateList")
    Observable<Response<ApiResponse<VacateEntity>>> vacateList(@QueryMap Map<String, Object> map);

    @GET("vacateCourse")
    Observable<Response<ApiResponse<List<VacateCourseEntity>>>> vacateCourse();

    /**
     * Sends course_id plus further query entries from the map.
     */
    @GET("vacateLesson")
    Observable<Response<ApiResponse<List<VacateLessonInfo>>>> vacateLesson(@Query("course_id") String courseId, @QueryMap Map<String, Object> map);

    @GET("vacateDetail")
    Observable<Response<ApiResponse<VacateInfoEntity>>> vacateDetail(@Query("id") String id);

    /**
     * Uses the same id key as vacateDetail, but the reply maps to VacateDetailEntity instead of
     * VacateInfoEntity.
     */
    @GET("getLeaveLessonInfo")
    Observable<Response<ApiResponse<VacateDetailEntity>>> getLeaveLessonInfo(@Query("id") String id);

    /**
     * The lesson id goes in the URL and the remaining fields in the body.
     */
    @POST("leaveByLesson")
    Observable<Response<ApiResponse<Object>>> leaveByLesson(@Query("id") String id, @Body Map map);

    /**
     * Body only; vacate is the one leave write without a query id.
     */
    @POST("vacate")
    Observable<Response<ApiResponse<Object>>> vacate(@Body Map map);
}
