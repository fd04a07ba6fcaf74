/*
 * Shows one lesson's detail screen and routes from it into the class room, playback, courseware,
 * homework, tests, leave requests and the student list. The lesson is loaded by the serial in the
 * launching intent. Presenters fetch the data and call back into the view methods here.
 * lessonDetailCallback stores the lesson and rebuilds the screen through initCompanyUi, which
 * picks the lesson's company config from the cache and sets each entry by lesson state and user
 * identity. Secondary entries live in a bottom "more" dialog built in initMoreDialog before any
 * listener is attached, and bt_more is shown only while one of them is visible. EventBus messages
 * and onRestart trigger fresh detail loads, and getStuList pages the student list.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.tools.TKToast;
import com.google.android.material.internal.ViewUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.corelibrary.TKSdkApi;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.adapter.TeacherListForDetailAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseJoinRoomActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.databinding.ActivityLessonDetailBinding;
import com.velmeren.networkshcool.baselibrary.entity.FileEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonFilesEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonStuEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity;
import com.velmeren.networkshcool.baselibrary.entity.ResourceEntity;
import com.velmeren.networkshcool.baselibrary.entity.TeacherOrAssitantEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserCompany;
import com.velmeren.networkshcool.baselibrary.entity.VacateDetailEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.LessonDetailPresenter;
import com.velmeren.networkshcool.baselibrary.presenters.RecordActivePresenter;
import com.velmeren.networkshcool.baselibrary.presenters.VacatePresenter;
import com.velmeren.networkshcool.baselibrary.ui.adapter.StudentLessonDetailAdapter;
import com.velmeren.networkshcool.baselibrary.ui.dialog.ActiveRecordDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKShareDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.NetworkDiskDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.NormalListDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.RemarkDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppCacheManager;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.MKResHostWrap;
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.LessonDetailView;
import com.velmeren.networkshcool.baselibrary.views.MyView;
import com.velmeren.networkshcool.baselibrary.views.RecordActiveView;
import com.velmeren.networkshcool.baselibrary.views.VacateView;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements four view interfaces, so the presenters created in initData deliver lesson detail,
 * student pages, recording activation and leave data straight to this activity. It is also the
 * click handler for the buttons registered in initListener.
 */
public class LessonDetailActivity extends BaseJoinRoomActivity<ActivityLessonDetailBinding> implements View.OnClickListener, LessonDetailView, RecordActiveView, MyView, VacateView {
    /**
     * Views bound in initUiView. tv_class_num shows the room id, which tv_copy puts on the
     * clipboard.
     */
    private TextView bt_enterroom, invite_stu, list_name, nodata, look_more, tv_lesson_name, tv_class_remark, tv_class_num,
            tv_class_type, tv_start_time, tv_belong_course, tv_class_duration, tv_class_assitor, tv_copy;
    private RecyclerView rv_peopleList;
    private ImageView iv_more, iv_ai_icon;
    /**
     * Null until the first lessonDetailCallback, then replaced by every reload. The click handlers
     * read it directly, so they depend on a detail load having arrived.
     */
    private LessonInfoEntity lessonDetailInfo;
    private VacatePresenter vacatePresenter;
    private LinearLayout ll_complete, remark_ll, assitor_ll, ll_list_name, ll_lesson_detail;
    private SelectCommonDialog selectTypeDialog;
    private RemarkDialog remarkDialog;
    /**
     * The cached company whose id matches the lesson's company_id, chosen in initCompanyUi. It
     * supplies the courseware, leave and lesson configs read across the screen.
     */
    private UserCompany currentCompany;
    /**
     * Set from download_and_print on the config side that isUserTeacher selects, and passed to the
     * file preview as isPrint 1 or 0.
     */
    private boolean isStuPrint;
    private List<ResourceEntity> listResourse = new ArrayList<>();
    /**
     * Cleared each time the related-courseware dialog opens, then replaced by the list the dialog
     * confirms.
     */
    private List<NetworkDiskEntity.DataBean> networkDiskBeansSelected = new ArrayList<>();
    /**
     * Lesson key from the "serial" extra. Detail reloads, student pages, student deletes and
     * recording activation all use it.
     */
    private String serial = "";

    /**
     * Shared by both option dialogs (lesson edit/delete and student delete), so it is cleared
     * before each fill.
     */
    private List<String> mTypeList = new ArrayList<>();
    private NetworkDiskDialog networkDiskDialog;
    private RecordActivePresenter activePresenter;
    /**
     * Taken from last_page of a student response only while still 0, so later pages cannot change
     * it.
     */
    private int totalPageNum;
    private ConstraintLayout cl_preparation, cl_test, cl_homework, cl_report, cl_reply, cl_relatedcourse, cl_vacate;
    private SmartRefreshLayout srlStu;
    private StudentLessonDetailAdapter studentListAdapter;

    private List<LessonStuEntity.DataBean> stuList;
    private LessonDetailPresenter lessonDetailPresenter;

    private boolean isFromNew = false;
    /**
     * 1-based number of the student page last requested. Reloads and the student-list event set it
     * back to 1.
     */
    private int pageNum = 1;
    /**
     * From the "isAppoint" extra, defaulting to 0. The value 1 keeps the leave entry hidden.
     */
    private int isAppoint;
    /**
     * Read once when the activity object is built. The methods below also reread the identity into
     * user_identity on every reload.
     */
    private boolean isUserTeacher = AppPrefsUtil.getUserIdentity().equals("7");
    ActiveRecordDialog activeRecordDialog;

    /**
     * Becomes 1 in initCompanyUi when the matching config side has view == 1. Nothing sets it back
     * to 0 within one activity instance. It gates the courseware entry for states 2, 3 and 4.
     */
    private int courseware_view = 0;

    private int hour24Format;
    private Dialog moreDialog;
    private TextView bt_more;
    private TextView tv_preparation, tv_relatedcourse, tv_homework, tv_test, tv_report, tv_reply, tv_vacate;

    /**
     * Refreshed from MySPUtilsUser at each initCompanyUi and compared with "7" and "8" throughout
     * the screen.
     */
    String user_identity;
    /**
     * Hours before the start inside which leave rules apply. onClick converts it to seconds by
     * multiplying by 3600.
     */
    private int beforeDuration = 0;

    /**
     * Copied from onGetVacateLesson and forwarded as extras by extracted().
     */
    private int leaves_count;
    private long start_time, new_starttime;
    private String roomname;
    private int company_id;
    /**
     * Tags the leave form launch so that onActivityResult reacts only to that screen's result.
     */
    private static final int REQUEST_CODE = 1;


    /**
     * Binds the main layout's views and sets up paging, close and the remark "more" link. The more
     * dialog is built first, because initListener attaches listeners to views that live inside it.
     */
    @Override
    protected void initUiView() {
        // EventBus throws if the same subscriber registers twice, so the guard keeps a repeated
        // call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must precede initListener, which calls setOnClickListener on cl_preparation and
        // cl_vacate; those fields stay null until the dialog layout is inflated here.
        initMoreDialog();
        tv_lesson_name = findViewById(R.id.tv_lesson_name);
        tv_class_remark = findViewById(R.id.tv_class_remark);
        tv_class_num = findViewById(R.id.tv_class_num);
        tv_class_type = findViewById(R.id.tv_class_type);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_belong_course = findViewById(R.id.tv_belong_course);
        tv_class_duration = findViewById(R.id.tv_class_duration);
        rv_peopleList = findViewById(R.id.rv_peoplelist);
        tv_class_assitor = findViewById(R.id.tv_class_assitor);
        tv_copy = findViewById(R.id.tv_copy);
        remark_ll = findViewById(R.id.remark_ll);
        assitor_ll = findViewById(R.id.assitor_ll);
        ll_complete = findViewById(R.id.ll_complete);
        bt_enterroom = findViewById(R.id.bt_enterroom);
        invite_stu = findViewById(R.id.invite_stu);
        nodata = findViewById(R.id.nodata);
        iv_more = findViewById(R.id.iv_more);
        list_name = findViewById(R.id.list_name);
        look_more = findViewById(R.id.look_more);
        srlStu = findViewById(R.id.srl_stu);
        ll_list_name = findViewById(R.id.ll_list_name);
        ll_lesson_detail = findViewById(R.id.ll_lesson_detail);
        iv_ai_icon = findViewById(R.id.iv_ai_icon);
        bt_more = findViewById(R.id.bt_more);
        // Requests the next page only while pageNum < totalPageNum. With last_page 3, two
        // load-more gestures fetch pages 2 and 3; after that the request is skipped.
        srlStu.setOnLoadMoreListener(refreshLayout -> {
            if (pageNum < totalPageNum) {
                pageNum++;
                lessonDetailPresenter.getStudentList(serial, pageNum);
            }
        });

        srlStu.setEnableLoadMore(true);
        // Pull-to-refresh is off; the list reloads through getStuList resets from initCompanyUi
        // and the student-list event instead.
        srlStu.setEnableRefresh(false);

        findViewById(R.id.iv_close).setOnClickListener(view -> {
            finish();
        });

        // Opens the full remark text in a dialog. Whether this link is visible is decided by the
        // pre-draw check in initCompanyUi.
        look_more.setOnClickListener(view -> {
            showRemarkDialog(tv_class_remark.getText().toString());
        });
    }

    /**
     * Reads the intent extras and creates the presenters. The first detail request goes out only
     * when serial is non-null and non-empty.
     */
    @Override
    protected void initData() {
        serial = getIntent().getStringExtra("serial");
        isAppoint = getIntent().getIntExtra("isAppoint", 0);
        isFromNew = getIntent().getBooleanExtra("isFromNew", false);
        // Each presenter gets this activity as both context and view, so its results come back
        // through the callback methods below.
        lessonDetailPresenter = new LessonDetailPresenter(LessonDetailActivity.this, this);
        activePresenter = new RecordActivePresenter(LessonDetailActivity.this, this);
        stuList = new ArrayList<>();
        if (serial != null && !serial.equals(""))
            lessonDetailPresenter.getLessonDetail(serial);

        vacatePresenter = new VacatePresenter(this, this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // back from the room or another screen: the lesson may have begun or ended meanwhile
        lessonDetailPresenter.getLessonDetail(serial);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initUiView, so a destroyed screen no longer receives
        // MessageEvents.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Wires the copy and overflow icons directly and sends the remaining buttons to onClick. It
     * relies on initUiView and initMoreDialog having bound those views.
     */
    @Override
    protected void initListener() {
        tv_copy.setOnClickListener(view1 -> {
            // Copies the displayed room id as plain text with a null label, then shows a short
            // confirmation at the top.
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, tv_class_num.getText());
            cm.setPrimaryClip(mClipData);
            ToastUtils.showShortTop(getString(R.string.already_copy));
        });

        // iv_more is shown only for identity 7 in the admin company on state 1 or 4 (see
        // initCompanyUi). Each tap builds a fresh two-item dialog: edit, then delete.
        iv_more.setOnClickListener(view1 -> {
            selectTypeDialog = null;
            selectTypeDialog = new SelectCommonDialog();
            mTypeList.clear();
            mTypeList.add(getString(R.string.mk_edit));
            mTypeList.add(getString(R.string.delete));
            selectTypeDialog.setItemContentList(mTypeList);
            selectTypeDialog.show(this);
            // Index 0 opens ClassCreateActivity with the lesson's serial, start and end times and
            // name. Any other index asks the presenter to delete the class, and the result arrives
            // in deleteClassCallback.
            selectTypeDialog.setSelectItemClickListener((s, integer) -> {
                if(integer == 0) {
                    Bundle b = new Bundle();
                    b.putString("lessonId", lessonDetailInfo.getSerial());
                    b.putLong("startTime", lessonDetailInfo.getStarttime());
                    b.putLong("endTime", lessonDetailInfo.getEndtime());
                    b.putString("className", lessonDetailInfo.getRoomname());
                    PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, ClassCreateActivity.class, -1, b, false, R.anim.anim_right_in, R.anim.activity_xhold);
                } else {
                    if(lessonDetailPresenter != null) {
                        if(lessonDetailInfo != null && lessonDetailInfo.getSerial() != null) {
                            lessonDetailPresenter.deleteClass(lessonDetailInfo.getSerial());
                        }
                    }
                }
                return null;
            });
        });

        // These five views share the activity's onClick, which tells them apart by view id.
        bt_enterroom.setOnClickListener(this);
        cl_preparation.setOnClickListener(this);
        cl_vacate.setOnClickListener(this);
        invite_stu.setOnClickListener(this);
        bt_more.setOnClickListener(this);
    }

    /**
     * A model whose state is "3" is ignored. Otherwise LocalNotifyUtils gets the model before
     * TKSdkApi.joinRoom starts the join.
     */
    @Override
    public void joinRoom(TKJoinRoomModel joinRoomModel) {
        if ("3".equals(joinRoomModel.getState())) {
            return;
        }

        LocalNotifyUtils.isEnterClass(this, joinRoomModel);
        TKSdkApi.joinRoom(this, joinRoomModel);
    }

    /**
     * An empty list only shows a toast. A single recording is played at once after being stamped
     * with the company and user id. Several recordings open a chooser whose pick is stamped the
     * same way.
     */
    @Override
    public void joinPlaybackRoom(List<? extends TKJoinBackRoomModel> backRoomModelList) {
        if (backRoomModelList.isEmpty()) {
            ToastUtils.showShortTop(getString(R.string.join_playback_room_desc));
            return;
        }

        if (backRoomModelList.size() == 1) {
            TKJoinBackRoomModel joinBackRoomModel = backRoomModelList.get(0);
            joinBackRoomModel.setCompanyId(TKExtManage.getInstance().getCompanyId());
            joinBackRoomModel.setUserId(AppPrefsUtil.getUserId());
            PublicPracticalMethodFromJAVA.getInstance().handlePlayback(this, joinBackRoomModel);
        } else {
            String[] backRoomName = new String[backRoomModelList.size()];
            for (int i = 0; i < backRoomModelList.size(); i++) {
                // Labels are 1-based: three recordings give the mk_reply text followed by 1, 2 and
                // 3.
                backRoomName[i] = getString(R.string.mk_reply) + (i + 1);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.join_playback_list_title)).
                    setItems(backRoomName, (dialogInterface, which) -> {
                        TKJoinBackRoomModel joinBackRoomModel = backRoomModelList.get(which);
                        joinBackRoomModel.setCompanyId(TKExtManage.getInstance().getCompanyId());
                        joinBackRoomModel.setUserId(AppPrefsUtil.getUserId());
                        PublicPracticalMethodFromJAVA.getInstance().handlePlayback(LessonDetailActivity.this, joinBackRoomModel);
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
            // The width is applied after show, when the dialog window exists, so the chooser is
            // drawn 200 dp wide.
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = (int) ViewUtils.dpToPx(LessonDetailActivity.this, 200);
            dialog.getWindow().setAttributes(attributes);

        }
    }

    /**
     * Dispatches the buttons registered in initListener and showPreViewLessons by view id. Apart
     * from the enter button, the branches read lessonDetailInfo and currentCompany directly.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_enterroom) {//进出教室
            // Does nothing until a detail load has set lessonDetailInfo.
            if (lessonDetailInfo != null) {
                TKJoinRoomModel joinRoomModel = getTkJoinRoomModel();
                LocalNotifyUtils.isEnterClass(this, joinRoomModel);
                TKSdkApi.joinRoom(this, joinRoomModel);
            }
        } else if (view.getId() == R.id.cl_preparation) {
            //课件
            if (isUserTeacher) {
                // starttime is in epoch seconds and is compared with times. With times 3600 and a
                // lesson 7200 s away, 7200 >= 3600 shows the "not open" toast; at 1800 s away the
                // files are fetched. times 0 removes the limit.
                if (currentCompany.getConfig().getCourseware().getTeacher().getTimes() != 0 && (lessonDetailInfo.getStarttime() - System.currentTimeMillis() / 1000) >= currentCompany.getConfig().getCourseware().getTeacher().getTimes()) {
                    Toast.makeText(this, getString(R.string.TKTeaPrepareNoOpen), Toast.LENGTH_SHORT).show();
                } else {
                    lessonDetailPresenter.getLessonFiles(lessonDetailInfo.getSerial());
                }
            } else {
                // Same check as above, using the student side of the courseware config.
                if (currentCompany.getConfig().getCourseware().getStudent().getTimes() != 0 && (lessonDetailInfo.getStarttime() - System.currentTimeMillis() / 1000) >= currentCompany.getConfig().getCourseware().getStudent().getTimes()) {
                    Toast.makeText(this, getString(R.string.TKStuPrepareNoOpen), Toast.LENGTH_SHORT).show();
                } else {
                    lessonDetailPresenter.getLessonFiles(lessonDetailInfo.getSerial());
                }
            }
        } else if (view.getId() == R.id.invite_stu) {
            //邀请学生
            MKShareDialog shareDialog = new MKShareDialog();
            FileEntity fileEntity = new FileEntity();
            // The invite link is the invite host, then the serial, then "&lang=" and the app's
            // HTTP language code.
            fileEntity.setDownloadUrl(MKResHostWrap.getInviteUrl()+lessonDetailInfo.getSerial()+"&lang="+MultiLanguageUtil.getInstance().getHttpLanguage(this));
            fileEntity.setFileName(lessonDetailInfo.getRoomname());
            shareDialog.setDownloadInfo(fileEntity);
            shareDialog.setHidePrint(true);
            shareDialog.setHideSend(true);
            shareDialog.setShowFbAndTw(true);
            shareDialog.setClass(true);
            shareDialog.show(this);
        } else if (view.getId() == R.id.cl_vacate) {
            //请假
            beforeDuration = currentCompany.getConfig().getCourse().getUser_leave().getBefore_duration();
            if (beforeDuration > 0 && lessonDetailInfo.getStarttime() - System.currentTimeMillis() / 1000 <= beforeDuration * 60 * 60L) {
                //OVER_TIME_NO_VACATE
                vacatePresenter.getLeaveLessonInfo(lessonDetailInfo.getSerial());
            } else {
                vacatePresenter.getLeaveLessonInfo(lessonDetailInfo.getSerial());
            }
            // cl_vacate sits inside the more dialog, so the dialog is closed once the leave lookup
            // starts.
            moreDialog.dismiss();
        } else if (view.getId() == R.id.bt_more) {
            //更多
            showMoreDialog();
        }
    }

    /**
     * Builds the room join request from the loaded lesson. Serial, password, state, nickname, user
     * id and start time are copied only when present, so unset values keep the model's defaults.
     * The role is 0 for identity 7 and 2 for any other identity.
     */
    private TKJoinRoomModel getTkJoinRoomModel() {
        TKJoinRoomModel joinRoomModel = new TKJoinRoomModel();
        joinRoomModel.setRoomId(lessonDetailInfo.getRoom_id());
        joinRoomModel.setRoomtype(lessonDetailInfo.getRoomtype());
        joinRoomModel.setRoomlayout(lessonDetailInfo.getRoomlayout());
        if (lessonDetailInfo.getSerial() != null)
            joinRoomModel.setSerialId(lessonDetailInfo.getSerial());
        if (lessonDetailInfo.getPwd() != null)
            joinRoomModel.setPwd(lessonDetailInfo.getPwd());
        if (lessonDetailInfo.getState() != null)
            joinRoomModel.setState(lessonDetailInfo.getState());
        if (lessonDetailInfo.getNickname() != null)
            joinRoomModel.setNickName(lessonDetailInfo.getNickname());
        if (lessonDetailInfo.getUser() != null && lessonDetailInfo.getUser().getUserid() != null)
            joinRoomModel.setUserId(lessonDetailInfo.getUser().getUserid());
        if (lessonDetailInfo.getStarttime() != 0)
            joinRoomModel.setStartTime(lessonDetailInfo.getStarttime());

        joinRoomModel.setUserRole(AppPrefsUtil.getUserIdentity().equals("7") ? 0 : 2);
        return joinRoomModel;
    }

    /**
     * Opens the leave form with the values stored by onGetVacateLesson. It starts for a result so
     * that onActivityResult can close this screen when the leave is sent.
     */
    private void extracted() {
        Intent intent = new Intent(this, VacateSendActivity.class);
        intent.putExtra("id", lessonDetailInfo.getSerial());
        intent.putExtra("leaves_count", leaves_count);
        intent.putExtra("start_time", start_time);
        intent.putExtra("new_starttime", new_starttime);
        intent.putExtra("roomname", roomname);
        intent.putExtra("company_id", company_id);
        intent.putExtra("isFromLessonDetail", true);

        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Runs before the layout is set: tablets go fullscreen landscape, phones portrait, and the
     * status bar is made transparent over white.
     */
    @Override
    protected void onBeforeSetContentLayout() {
        if (ScreenUtils.getInstance().isPad(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 添加全屏
            ScreenUtils.getInstance().setLandscape(this); // 设置为横屏
        } else {
            ScreenUtils.getInstance().setPortrait(this); // 设置为竖屏
        }

        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white);
    }

    /**
     * Rebuilds the whole screen from lessonDetailInfo after each detail load. It finds the
     * company, derives the courseware flags, fills the text fields and sets every entry's
     * visibility by state and identity. It also attaches the entry click handlers and ends with
     * showPreViewLessons. If the lesson's company is not in the cached list, it shows an error and
     * closes the activity.
     */
    public void initCompanyUi() {
        List<UserCompany> userCompanyList = AppCacheManager.getInstance().getList("key_user_company_info", UserCompany.class);
        if (userCompanyList != null && !userCompanyList.isEmpty()) {
            for (UserCompany companyEntity : userCompanyList) {
                // company_id is a string, so the cached integer id is compared as text. The first
                // match wins.
                if (TextUtils.equals(lessonDetailInfo.getCompany_id(), String.valueOf(companyEntity.getId()))) {
                    currentCompany = companyEntity;
                    break;
                }
            }
        }

        // Without a company config the branches below cannot run, so the activity closes after the
        // error toast.
        if (currentCompany == null) {
            onErrorMsg(getString(R.string.data_wrong));
            finish();
            return;
        }

        if (currentCompany != null && currentCompany.getConfig() != null && currentCompany.getConfig().getCourseware() != null) {
            if (isUserTeacher) {
                if (currentCompany.getConfig().getCourseware().getTeacher() != null && currentCompany.getConfig().getCourseware().getTeacher().getView() == 1) {
                    courseware_view = 1;
                }
            } else {
                if (currentCompany.getConfig().getCourseware().getStudent() != null && currentCompany.getConfig().getCourseware().getStudent().getView() == 1) {
                    courseware_view = 1;
                }
            }
        }

        if (lessonDetailInfo != null && currentCompany != null && currentCompany.getConfig() != null
                && currentCompany.getConfig().getCourseware() != null) {
            if (isUserTeacher) {
                // The config value is turned into a string and compared with "1". Any other value
                // leaves printing off.
                isStuPrint = TextUtils.equals(String.valueOf(currentCompany.getConfig().getCourseware().getTeacher().getDownload_and_print()), "1");
            } else {
                isStuPrint = TextUtils.equals(String.valueOf(currentCompany.getConfig().getCourseware().getStudent().getDownload_and_print()), "1");
            }
        }

        // Opening from a new lesson pops the invite share dialog straight away, once: the reloads
        // after an edit or new homework don't. lessonDetailInfo is already set here.
        if(isFromNew) {
            isFromNew = false;
            // Runs onClick's invite branch, which opens the share dialog with the invite link.
            invite_stu.performClick();
        }
        user_identity = MySPUtilsUser.getInstance().getUserIdentity();
        if (user_identity != null && user_identity.equals("7")) {
            // A reload (back from an edit or new homework) lists the students from page 1 again,
            // as event_hw_lesson_stu_list does; the page reached before came twice.
            pageNum = 1;
            srlStu.resetNoMoreData();
            lessonDetailPresenter.getStudentList(serial, pageNum);
        } else {
            // For other identities the list shows the lesson's teachers, so the heading is changed
            // to match.
            list_name.setText(getString(R.string.mk_teacher));
        }

        if (lessonDetailInfo != null) {
            // The admin company id is compared with company_id parsed as an int. Integer.parseInt
            // throws NumberFormatException if company_id is not numeric.
            if (MySPUtilsUser.getInstance().getUserAdminCompanyId() == Integer.parseInt(lessonDetailInfo.getCompany_id())
                    && user_identity.equals("7")) {//教师或者助教才有的权限
                // Inviting is offered only until the lesson's end time in epoch seconds has
                // passed.
                invite_stu.setVisibility(lessonDetailInfo.getEndtime() > (System.currentTimeMillis() / 1000) ? View.VISIBLE : View.GONE);
                if (lessonDetailInfo.getState() != null && (lessonDetailInfo.getState().equals("1") || lessonDetailInfo.getState().equals("4"))) {
                    iv_more.setVisibility(View.VISIBLE);
                } else {
                    iv_more.setVisibility(View.GONE);
                }
            } else {
                invite_stu.setVisibility(View.GONE);
                iv_more.setVisibility(View.GONE);
            }

            if (lessonDetailInfo.getRoomname() != null) {
                tv_lesson_name.setText(lessonDetailInfo.getRoomname());
            }
            if (lessonDetailInfo.getCourse() != null && lessonDetailInfo.getCourse().getName() != null) {
                tv_belong_course.setText(lessonDetailInfo.getCourse().getName());
            }
            if (lessonDetailInfo.getStarttime() != 0) {
                tv_start_time.setText(MKDateUtils.INSTANCE.formatDataYMDHM(lessonDetailInfo.getStarttime()));
            }
            if (lessonDetailInfo.getType_name() != null) {
                tv_class_type.setText(lessonDetailInfo.getType_name());
            }
            if (lessonDetailInfo.getRoom_id() != null) {
                tv_class_num.setText(lessonDetailInfo.getRoom_id());
            }
            // The remark block appears only for a non-empty intro. Nothing here hides it again on
            // a later reload.
            if (lessonDetailInfo.getIntro() != null && !lessonDetailInfo.getIntro().equals("")) {
                tv_class_remark.setText(lessonDetailInfo.getIntro());
                remark_ll.setVisibility(View.VISIBLE);
            }

            // Only identity 7 sees the assistant row, filled by filterAss with the names of type
            // "2" entries.
            if (user_identity.equals("7")) {
                if (lessonDetailInfo.getTeachers() != null) {
                    if (!filterAss(lessonDetailInfo.getTeachers()).equals("")) {
                        tv_class_assitor.setText(filterAss(lessonDetailInfo.getTeachers()));
                        assitor_ll.setVisibility(View.VISIBLE);
                    }

                }
            }
            // A state "4" lesson with show_record 1 is treated as state "3" from here on and
            // marked as changed. The state "3" branch below then handles it, and isChange hides
            // the homework entry.
            if (lessonDetailInfo.getState().equals("4")) {
                if (lessonDetailInfo.getShow_record() == 1) {
                    lessonDetailInfo.setState("3");
                    lessonDetailInfo.setChange(true);
                }
            }
            tv_class_duration.setText(lessonDetailInfo.getTimes());
            rv_peopleList.setLayoutManager(new LinearLayoutManager(this));
            if ((lessonDetailInfo.getState() != null) && (lessonDetailInfo.getRoomtype() != null) && user_identity.equals("7")) {
                lessonDetailInfo.getRoomtype().equals("4");
            }

            // Both values are in seconds. For a start at 10,000 and a current time of 9,400,
            // leftTime is 600.
            long nowTime = System.currentTimeMillis() / 1000;
            long leftTime = lessonDetailInfo.getStarttime() - nowTime;
            //STATE
            if (lessonDetailInfo.getState().equals("1")) {
                // 待上课
                cl_preparation.setVisibility(View.VISIBLE);
                // The leave entry needs every condition at once: not an appointment, identity 8, a
                // course config with the user_leave switch at 1, and room type "0".
                if (isAppoint != 1
                        && user_identity.equals("8")
                        && currentCompany.getConfig().getCourse() != null
                        && currentCompany.getConfig().getCourse().getUser_leave().getSwitch() == 1
                        && lessonDetailInfo.getRoomtype().equals("0")) {
                    cl_vacate.setVisibility(View.VISIBLE);
                }
                // When before_enter is positive, the enter button appears only inside that many
                // seconds before the start. With before_enter 600, a lesson 900 s away hides it
                // and one 300 s away shows it. Zero or less always shows it.
                if (lessonDetailInfo.getBefore_enter() > 0) {
                    if (leftTime <= lessonDetailInfo.getBefore_enter()) {
                        enterRoomStatusChange(true, lessonDetailInfo.getRoomtype());
                    } else {
                        enterRoomStatusChange(false, lessonDetailInfo.getRoomtype());
                    }
                } else {
                    enterRoomStatusChange(true, lessonDetailInfo.getRoomtype());
                }
                if (user_identity.equals("7")) {
                    tv_preparation.setText(getString(R.string.lesson_preparation));
                } else {
                    tv_preparation.setText(getString(R.string.lesson_preview));
                }
            } else if (lessonDetailInfo.getState().equals("2")) {
                // 上课中
                tv_preparation.setText(getString(R.string.tk_lesson_source));
                // A lesson in progress can always be entered, whatever before_enter says.
                enterRoomStatusChange(true, lessonDetailInfo.getRoomtype());
                //上课中--查看备课权限
                if (lessonDetailInfo != null && lessonDetailInfo.getLesson_config() != null && courseware_view == 1) {
                    cl_preparation.setVisibility(View.VISIBLE);
                } else {
                    cl_preparation.setVisibility(View.GONE);
                }
            } else if (lessonDetailInfo.getState().equals("3")) {
                // 已下课
                // 回放
                if (user_identity.equals("7")) cl_reply.setVisibility(View.VISIBLE);
                tv_preparation.setText(getString(R.string.tk_lesson_source));
                // The enter button is hidden first, then shown again below while the end time is
                // still in the future.
                bt_enterroom.setVisibility(View.GONE);
                cl_relatedcourse.setVisibility(View.GONE);
                //已下课--查看备课权限
                if (lessonDetailInfo != null && lessonDetailInfo.getLesson_config() != null && courseware_view == 1) {
                    cl_preparation.setVisibility(View.VISIBLE);
                } else {
                    cl_preparation.setVisibility(View.GONE);
                }
                if (lessonDetailInfo.getEndtime() > (System.currentTimeMillis() / 1000)) {
                    enterRoomStatusChange(true, lessonDetailInfo.getRoomtype());
                }
                if (user_identity.equals("7")) {
                    //老师助教
                    cl_report.setVisibility(View.GONE);
                    cl_homework.setVisibility(View.VISIBLE);
                    cl_reply.setVisibility(View.VISIBLE);
                } else {
                    // For identities other than 7, before the end time only playback is offered.
                    // Once the end time has passed, homework, playback and the report are shown.
                    if (lessonDetailInfo.getEndtime() > (System.currentTimeMillis() / 1000)) {
                        cl_homework.setVisibility(View.GONE);
                        cl_reply.setVisibility(View.VISIBLE);
                        cl_report.setVisibility(View.GONE);
                    } else {
                        cl_homework.setVisibility(View.VISIBLE);
                        cl_reply.setVisibility(View.VISIBLE);
                        cl_report.setVisibility(View.VISIBLE);
                    }
                }

            } else if (lessonDetailInfo.getState().equals("4")) {
                // 已结课
                tv_preparation.setText(getString(R.string.tk_lesson_source));
                // Both the completion block and the courseware entry depend on lesson_config being
                // present and courseware_view being 1.
                if (lessonDetailInfo != null && lessonDetailInfo.getLesson_config() != null && courseware_view == 1) {
                    ll_complete.setVisibility(View.VISIBLE);
                    cl_preparation.setVisibility(View.VISIBLE);
                } else {
                    ll_complete.setVisibility(View.GONE);
                }
                if (user_identity.equals("8")) {
                    cl_test.setVisibility(View.GONE);
                }
            }
            // Captured for the homework click handler. Both the label and the handler use only the
            // first entry.
            List<LessonInfoEntity.Homework> homeworkList = lessonDetailInfo.getHomeworks();

            // 作业 学生老师显示不一样
            if (user_identity.equals("7")) {
                tv_report.setText(R.string.mk_review);
                cl_report.setVisibility(View.GONE);
                if (!lessonDetailInfo.isChange()) {
                    if (lessonDetailInfo.getLesson_remark().getSwitchX() == 1) {
                        // 学情报告开关开启
                        cl_report.setVisibility(View.GONE);
                        tv_report.setText(getString(R.string.mk_review));
                    } else {
                        // 学情报告开关关闭隐藏查看学情报告
                        cl_report.setVisibility(View.GONE);
                    }
                }
                // An empty or missing homework list labels the entry for publishing; otherwise it
                // is labelled for checking.
                if (homeworkList == null || homeworkList.isEmpty()) {
                    tv_homework.setText(getString(R.string.mk_pub_hw_tag));
                } else {
                    tv_homework.setText(getString(R.string.mk_check_hw));
                }
                //根据改动后状态显示作业
                if (lessonDetailInfo.isChange()) {
                    cl_homework.setVisibility(View.GONE);
                } else {
                    cl_homework.setVisibility(View.VISIBLE);
                }
            } else {
                tv_homework.setText(R.string.mk_my_homework);
                //根据改动后状态显示作业
                if (lessonDetailInfo.isChange()) {
                    cl_homework.setVisibility(View.GONE);
                } else {
                    // For identity 8, homework is shown only after a state "3" lesson's end time
                    // has passed. Otherwise the earlier visibility stands.
                    if (lessonDetailInfo.getState().equals("3") && lessonDetailInfo.getEndtime() < System.currentTimeMillis() / 1000) {//已下课，且已过下课时间，显示作业
                        cl_homework.setVisibility(View.VISIBLE);
                    }
                }
            }
            //作业
            cl_homework.setOnClickListener(view -> {
                if (user_identity.equals("7")) {
                    //老师
                    if (homeworkList == null || homeworkList.isEmpty()) {
                        //无作业  发布作业
                        Intent intent = new Intent(this, HomeworkPublishActivity.class);
                        // KEY_PARAM3 is the date formatted by stampToDate with mode 2, a space,
                        // then the lesson name.
                        intent.putExtra("KEY_PARAM2", lessonDetailInfo.getSerial());
                        intent.putExtra("KEY_PARAM3", MKDateUtils.INSTANCE.stampToDate(lessonDetailInfo.getStarttime(), 2) + " " + lessonDetailInfo.getRoomname());
                        intent.putExtra("KEY_PARAM4", lessonDetailInfo.network_disk);
                        intent.putExtra("companyId", lessonDetailInfo.getCompany_id());
                        intent.putExtra("endtime", lessonDetailInfo.getEndtime());
                        startActivity(intent);
                    } else {
                        //有作业
                        if ("0".equals(homeworkList.get(0).getIs_draft())) {
                            Intent intent = new Intent(this, HomeworkDetailActivity.class);
                            intent.putExtra("homeworkId", homeworkList.get(0).getId());
                            intent.putExtra("serial", lessonDetailInfo.getSerial());
                            intent.putExtra("companyId", lessonDetailInfo.getCompany_id());
                            startActivity(intent);
                        } else {
                            //草稿
                            Intent intent = new Intent(this, HomeworkPublishActivity.class);
                            intent.putExtra("KEY_PARAM1", homeworkList.get(0).getId());
                            intent.putExtra("KEY_PARAM2", lessonDetailInfo.getSerial());
                            intent.putExtra("KEY_PARAM4", lessonDetailInfo.network_disk);
                            intent.putExtra("companyId", lessonDetailInfo.getCompany_id());
                            startActivity(intent);
                        }
                    }
                } else {
                    //学生
                    if (homeworkList != null && !homeworkList.isEmpty()) {
                        Intent intent = new Intent(this, HomeworkWriteActivity2.class);
                        intent.putExtra("KEY_PARAM1", homeworkList.get(0).getId());
                        intent.putExtra("KEY_PARAM2", homeworkList.get(0).getStudent_id());
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortTop(getString(R.string.hw_s_nohomework_tip));
                    }
                }
            });
            //学情报告--查看学情  作业批阅
            cl_report.setOnClickListener(view -> {
                if (user_identity.equals("7")) {
                    //老师
                    Intent intent = new Intent(this, HomeworkRemarkActivity.class);
                    if (lessonDetailInfo.getSerial() != null)
                        intent.putExtra("lessonId", lessonDetailInfo.getSerial());
                    // The remark list is passed as a Serializable extra, so its runtime type must
                    // be serializable.
                    intent.putExtra("remarkConfig", (Serializable) lessonDetailInfo.getLesson_remark().getRemarks());
                    startActivity(intent);
                } else {
                    //学生
                    Intent intent = new Intent(this, LessonReportActivity.class);
                    if (lessonDetailInfo.getSerial() != null)
                        intent.putExtra("lessonId", lessonDetailInfo.getSerial());
                    startActivity(intent);
                }
            });
            //APP回放
            cl_reply.setOnClickListener(view -> {
                // The recordings come back through joinPlaybackRoom(boolean, List).
                lessonDetailPresenter.requestJoinPlaybackRoom(lessonDetailInfo.getSerial());
            });

            //关联课件
            cl_relatedcourse.setOnClickListener(view -> {
                // Related courseware opens if either the company switch or the teacher switch is
                // 1. Otherwise a toast says no cloud drive is available.
                if (lessonDetailInfo.getNetwork_disk().getCompany_switch() == 1 || lessonDetailInfo.getNetwork_disk().getTeacher_switch() == 1) {
                    if (networkDiskDialog == null) {
                        networkDiskDialog = new NetworkDiskDialog(this);
                    }

                    networkDiskDialog.setTeaDiskType(true, lessonDetailInfo.getRoomname());
                    networkDiskBeansSelected.clear();
                    // Starts the disk dialog from the cleared selection.
                    networkDiskDialog.setInitDatas(lessonDetailInfo.getCompany_id(), networkDiskBeansSelected, 0, 0, 0, 0, lessonDetailInfo.getNetwork_disk());
                    networkDiskDialog.setNetworkDiskDialogListener(new NetworkDiskDialog.NetworkDiskDialogListener() {
                        @Override
                        public void onNetworkDiskConfirmCallback(List<NetworkDiskEntity.DataBean> dataBeans, int selectedAMapSum, int selectedManageSum, int selectedMCourseSum, int selectedMTSum) {
                            // The confirmed files are kept, turned into the resources map by
                            // bindResources and posted only when the lesson has a non-empty
                            // serial.
                            networkDiskBeansSelected = dataBeans;
                            Map<String, Object> map = bindResources(dataBeans);
                            if (lessonDetailInfo.getSerial() != null && !lessonDetailInfo.getSerial().equals(""))
                                lessonDetailPresenter.onBindCourse(lessonDetailInfo.getSerial(), map);
                        }
                    });
                    networkDiskDialog.show();
                    // Closes the more dialog so the disk picker is not covered by it.
                    if (moreDialog != null && moreDialog.isShowing()) {
                        moreDialog.dismiss();
                    }
                } else {
                    ToastUtils.showShortTop(getString(R.string.tea_not_cloud_drive));
                }
            });

            if (user_identity != null && user_identity.equals("8")) {
                // An AI lesson for identity 8 replaces the people list with an AI badge and
                // background, and hides the leave entry.
                if (lessonDetailInfo.getIs_ai() == 1) {
                    rv_peopleList.setVisibility(View.INVISIBLE);
                    ll_list_name.setVisibility(View.INVISIBLE);
                    ll_lesson_detail.setBackground(getDrawable(R.drawable.bg_lesson_detail_ai));
                    iv_ai_icon.setVisibility(View.VISIBLE);
                    cl_vacate.setVisibility(View.GONE);
                } else {
                    // Identity 8 sees the lesson's teachers. The adapter is built around a list
                    // that is filled before the adapter is attached.
                    if (lessonDetailInfo.getTeachers() != null && lessonDetailInfo.getTeachers().size() > 0) {
                        List<TeacherOrAssitantEntity> list = new ArrayList<>();
                        list.clear();
                        TeacherListForDetailAdapter adapter = new TeacherListForDetailAdapter(this, list);
                        list.addAll(lessonDetailInfo.getTeachers());
                        rv_peopleList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // 回放
                if (lessonDetailInfo.getState().equals("3")) {
                    cl_reply.setVisibility(View.VISIBLE);
                } else {
                    cl_reply.setVisibility(View.GONE);
                }
            }

            UserCompany userCompany = currentCompany;
            // A leave quota of 0 hides the leave entry, overriding any earlier decision to show
            // it.
            if (userCompany == null || userCompany.getConfig().getCourse().getUser_leave().getNumber() == 0) {
                cl_vacate.setVisibility(View.GONE);
            }
        }


        // The remark's line count is known only after layout, so it is read on the next pre-draw.
        // The listener removes itself to run once per reload. Ten or more lines show the "look
        // more" link. Returning false cancels that one draw pass, so the next frame shows the new
        // visibility.
        tv_class_remark.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tv_class_remark.getViewTreeObserver().removeOnPreDrawListener(this);
                final int lineCount = tv_class_remark.getLineCount();

                if (lineCount >= 10) {
                    if (look_more != null) {
                        look_more.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (look_more != null) {
                        look_more.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        //已结课
        if (lessonDetailInfo != null && lessonDetailInfo.getState().equals("4")) {
            cl_reply.setVisibility(View.GONE);
            cl_report.setVisibility(View.GONE);
            cl_homework.setVisibility(View.GONE);
            cl_relatedcourse.setVisibility(View.GONE);
            bt_enterroom.setVisibility(View.GONE);
        }

        // Must stay last, because it sets bt_more from the visibility of every more-dialog entry;
        // lessonDetailCallback sets it again once the quiz entry is settled.
        showPreViewLessons(user_identity, lessonDetailInfo);
    }

    /**
     * Shows b if any given view is not GONE, so INVISIBLE counts as present; otherwise hides b.
     * With every view GONE except an INVISIBLE cl_test, b stays visible.
     */
    private void updateMoreButtonVisibility(View b, View... views) {
        for (View item : views) {
            if (item.getVisibility() != View.GONE) {
                b.setVisibility(View.VISIBLE);
                return;
            }
        }
        b.setVisibility(View.GONE);
    }

    /**
     * Stores the loaded lesson and rebuilds the screen. cl_test is made visible before
     * initCompanyUi and only narrowed afterwards, by identity and exam data. bt_more is then
     * recomputed with the final quiz entry state.
     */
    @Override
    public void lessonDetailCallback(boolean isShow, Object obj) {
        if (isShow && obj != null) {
            lessonDetailInfo = (LessonInfoEntity) obj;
            cl_test.setVisibility(View.VISIBLE);
            initCompanyUi();
            if (MySPUtilsUser.getInstance().getUserIdentity().equals("8")) {
                if (lessonDetailInfo.getExam() == null) {
                    cl_test.setVisibility(View.GONE);
                } else {
                    // With the exam open, student_status 0, 1 and 2 give the start, continue and
                    // view labels. Any other student_status keeps the previous label.
                    if (lessonDetailInfo.getExam().getStatus() == 1) {
                        //考试开启
                        if (lessonDetailInfo.getExam().getStudent_status() == 0) {
                            //未答题
                            tv_test.setText(getResources().getString(R.string.mk_start_quiz));
                        } else if (lessonDetailInfo.getExam().getStudent_status() == 1) {
                            //答题中
                            tv_test.setText(getResources().getString(R.string.mk_continue_quiz));
                        } else if (lessonDetailInfo.getExam().getStudent_status() == 2) {
                            tv_test.setText(getResources().getString(R.string.mk_view_quiz));
                        }
                    } else {
                        cl_test.setVisibility(View.GONE);
                    }
                }
            } else if (MySPUtilsUser.getInstance().getUserIdentity().equals("7")) {
                // Identity 7 never sees the quiz on a state "4" lesson. Otherwise the label
                // depends on whether an exam exists.
                if (lessonDetailInfo.getState().equals("4")) {
                    cl_test.setVisibility(View.GONE);
                } else {
                    if (lessonDetailInfo.getExam() == null) {
                        tv_test.setText(getResources().getString(R.string.mk_assign_test_tag));
                    } else {
                        tv_test.setText(getResources().getString(R.string.mk_view_quiz));
                    }
                }
            }
            // Needed because cl_test may have changed after initCompanyUi's last visibility pass.
            updateMoreButtonVisibility(bt_more, cl_preparation, cl_relatedcourse, cl_test, cl_homework, cl_report, cl_reply, cl_vacate);
        }
    }


    /**
     * 当启动的Activity，销毁后，会回调此方法
     *
     * @param requestCode 调用startActivityForResult(Intent intent, int requestCode)启动Activity时
     *                    传入的requestCode
     * @param resultCode  前Activity设置的值
     * @param data        前Activity返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // A result whose key1 extra is "vacateSuccess" posts event_vacate_send and closes this
            // screen.
            if("vacateSuccess".equals(data.getStringExtra("key1"))) {
                EventBus.getDefault().post(new MessageEvent("event_vacate_send"));
                finish();
            }
        }
    }

    /**
     * Merges one page of students into stuList and drives the load-more footer. It assumes
     * lessonDetailInfo is loaded, since the adapter is built from it.
     */
    @Override
    public void getStuList(LessonStuEntity lessonStuEntity) {

        srlStu.finishLoadMore();
        // Only the first response sets the page count, and it is kept until the activity ends.
        if (totalPageNum == 0) {
            totalPageNum = lessonStuEntity.getLast_page();
        }

        // Page 1 starts the list afresh, so a reload does not append to stale rows.
        if (lessonStuEntity.getCurrent_page() == 1) {
            stuList.clear();
        }

        // With last_page 3, the footer switches to "no more data" once page 3 has been requested
        // and its data arrives.
        if (pageNum == totalPageNum) {
            srlStu.finishLoadMoreWithNoMoreData();
        }

        stuList.addAll(lessonStuEntity.getData());

        // An empty result adds one blank DataBean, which the adapter shows as the no-student row.
        if (stuList.isEmpty()) {
            LessonStuEntity.DataBean dataBean = new LessonStuEntity.DataBean();
            stuList.add(dataBean);
        }

        // The adapter is built again on each first page, so its state, remark-switch and
        // delete-permission arguments follow the lesson as the latest detail load found it.
        if (studentListAdapter == null || lessonStuEntity.getCurrent_page() == 1) {
            studentListAdapter = new StudentLessonDetailAdapter(this, lessonDetailInfo.getState(),
                    lessonDetailInfo != null && lessonDetailInfo.getLesson_remark() != null && lessonDetailInfo.getLesson_remark().getSwitchX() == 1,
                    MySPUtilsUser.getInstance().getUserAdminCompanyId() == Integer.parseInt(lessonDetailInfo.getCompany_id()) && user_identity.equals("7") &&
                            lessonDetailInfo.getState() != null && (lessonDetailInfo.getState().equals("4") || lessonDetailInfo.getState().equals("1")));
            studentListAdapter.setStuList(stuList);
            studentListAdapter.setOnFunctionClickListener(new StudentLessonDetailAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(LessonStuEntity.DataBean dataBean, int position) {
                    Intent intent = new Intent(LessonDetailActivity.this, HomeworkRemarkActivity.class);
                    if (lessonDetailInfo.getSerial() != null)
                        intent.putExtra("lessonId", lessonDetailInfo.getSerial());
                    if (dataBean != null) {
                        intent.putExtra("studentid", dataBean.getId());
                    }
                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(LessonStuEntity.DataBean dataBean, int position) {
                    // A long press asks for confirmation of the delete. The row position is passed
                    // through, so deleteStuCallback can remove the same row.
                    selectTypeDialog = null;
                    selectTypeDialog = new SelectCommonDialog();
                    selectTypeDialog.showTitle(getString(R.string.sure_delete_sut)+ dataBean.getNickname() + "?");
                    mTypeList.clear();
                    mTypeList.add(getString(R.string.delete));
                    selectTypeDialog.setItemContentList(mTypeList,getColor(R.color.color_f52e59));
                    selectTypeDialog.show(LessonDetailActivity.this);
                    selectTypeDialog.setSelectItemClickListener((s, integer) -> {
                        if(integer == 0) {
                            if(lessonDetailPresenter != null) {
                                lessonDetailPresenter.deleteStu(serial, String.valueOf(dataBean.getId()), position);
                            }

                        }
                        return null;
                    });
                }
            });


            rv_peopleList.setAdapter(studentListAdapter);
        }

        // Refreshes every row, whether the adapter is new or reused.
        studentListAdapter.notifyDataSetChanged();
    }

    /**
     * A successful delete posts event_change_identity and closes this screen. A failure does
     * nothing here.
     */
    @Override
    public void deleteClassCallback(boolean isShow, Object obj) {
        if(isShow) {
            ToastUtils.showShortTop(getString(R.string.class_delete_tips));
            EventBus.getDefault().post(new MessageEvent("event_change_identity"));
            finish();
        }
    }

    /**
     * A single file is previewed at once. Several files open a list dialog that previews the
     * picked one. An empty list shows a "no data" toast. A failed request toasts the presenter's
     * message.
     */
    @Override
    public void lessonFilesCallback(boolean isShow, Object obj, String msg, String serialId) {
        if (isShow) {
            List<LessonFilesEntity> lessonFileList = (List<LessonFilesEntity>) obj;

            if (lessonFileList.size() > 0) {
                if (lessonFileList.size() == 1) {
                    previewFile(lessonFileList.get(0), serialId);
                } else {
                    NormalListDialog normalListDialog = null;
                    if (ScreenUtils.getInstance().isPad(this)) {
                        normalListDialog = new NormalListDialog();
                    } else {
                        normalListDialog = new NormalListDialog();
                    }
                    normalListDialog.setItemContentList(lessonFileList);
                    normalListDialog.setSelectItemClickListener(obje -> {
                        previewFile((LessonFilesEntity) obje, serialId);
                        return null;
                    });
                    normalListDialog.show(this);
                }
            } else {
                MySPUtilsUser.getInstance().getUserIdentity();
                ToastUtils.showShortToastFromText(getResources().getString(R.string.lesson_preview_preparation_no_data,
                        getResources().getString(R.string.tk_lesson_source)
                ), 3);
            }
        } else {
            ToastUtils.showShortToastFromText(msg, 3);
        }
    }

    /**
     * Removes the row at the position given by the long press. The guard skips the change when the
     * list is already empty or the position is negative.
     */
    @Override
    public void deleteStuCallback(boolean isShow, int position, String errorMsg) {
        if(isShow) {
            ToastUtils.showShortTop(getString(R.string.class_delete_tips));
            if(!stuList.isEmpty() && position >= 0) {
                stuList.remove(position);
                studentListAdapter.notifyItemRemoved(position);
                // the last one gone: the no-student row, as getStuList shows for a class without students
                if (stuList.isEmpty()) {
                    stuList.add(new LessonStuEntity.DataBean());
                    studentListAdapter.notifyItemInserted(0);
                }
            }
        } else {
            ToastUtils.showShortTop(errorMsg);
        }
    }

    /**
     * Previews a file using this activity's print permission as isPrint.
     */
    private void previewFile(LessonFilesEntity lessonFileListDTO, String serialId) {
        previewFile(this, lessonFileListDTO, serialId, isStuPrint ? 1 : 0);
    }

    /** The disk files picked to relate to a lesson, as onBindCourse takes them. */
    public static Map<String, Object> bindResources(List<NetworkDiskEntity.DataBean> dataBeans) {
        Map<String, Object> map = new HashMap<>();
        List<Map<String, Object>> jsonArray = new ArrayList<>();
        for (NetworkDiskEntity.DataBean item : dataBeans) {
            Map<String, Object> resource = new HashMap<>();
            resource.put("id", item.getId());
            resource.put("type", String.valueOf(item.getType_id()));
            jsonArray.add(resource);
        }
        map.put("resources", jsonArray);
        return map;
    }

    /** Opens a lesson file in the browser screen, as the hub does; the lesson lists' rows open theirs the same way. */
    public static void previewFile(Activity activity, LessonFilesEntity lessonFileListDTO, String serialId, int isPrint) {
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", serialId);
        bundle.putLong("fileId", lessonFileListDTO.getFileid());
        bundle.putBoolean("isShowDelete", false);
        bundle.putInt("isPrint", isPrint);
        bundle.putParcelable("KEY_PARAM1", new FileEntity(lessonFileListDTO.getFilename(), lessonFileListDTO.getDownload_url(), lessonFileListDTO.getPreview_url(), ""));
        PublicPracticalMethodFromJAVA.getInstance().intentToJump(activity, BrowserActivity.class, -1, bundle, false, R.anim.anim_right_in, R.anim.activity_xhold);
    }

    /**
     * Like the other joinPlaybackRoom overload, except that every recording goes through
     * playRecording, which may return an activation dialog kept in activeRecordDialog. The
     * isFinishing checks stop dialogs from opening on a closing activity.
     */
    @Override
    public void joinPlaybackRoom(boolean loadSuccess, List backRoomModelList) {
        if (backRoomModelList.isEmpty()) {
            ToastUtils.showShortTop(getString(R.string.join_playback_room_desc));
            return;
        }

        if (backRoomModelList.size() == 1) {
            if (!isFinishing()) {
                TKJoinBackRoomModel joinBackRoomModel = (TKJoinBackRoomModel) backRoomModelList.get(0);
                activeRecordDialog = playRecording(this, joinBackRoomModel, serial, activePresenter);
            }
        } else {
            String[] backRoomName = new String[backRoomModelList.size()];
            for (int i = 0; i < backRoomModelList.size(); i++) {
                backRoomName[i] = getString(R.string.mk_reply) + (i + 1);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(LessonDetailActivity.this);
            builder.setTitle(getString(R.string.join_playback_list_title)).
                    setItems(backRoomName, (dialogInterface, which) -> {
                        if (!LessonDetailActivity.this.isFinishing()) {
                            TKJoinBackRoomModel joinBackRoomModel = (TKJoinBackRoomModel) backRoomModelList.get(which);
                            activeRecordDialog = playRecording(LessonDetailActivity.this, joinBackRoomModel, serial, activePresenter);
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = (int) ViewUtils.dpToPx(LessonDetailActivity.this, 200);
            dialog.getWindow().setAttributes(attributes);

        }
    }

    /**
     * Plays a lesson's recording by its state, as the hub and the lesson lists' rows do. Playback
     * state 0 plays. State 12 opens the activation dialog, which is returned (null otherwise).
     * States 13 and 11 only show a toast. State 10 shows a toast and requests activation when
     * serial and name are both present. Any other state does nothing.
     */
    public static ActiveRecordDialog playRecording(Activity activity, TKJoinBackRoomModel joinBackRoomModel, String serial, RecordActivePresenter activePresenter) {
        if(joinBackRoomModel.getState() == 0) {
            // The company and user id are stamped on the model before playback is handed off.
            joinBackRoomModel.setCompanyId(TKExtManage.getInstance().getCompanyId());
            joinBackRoomModel.setUserId(AppPrefsUtil.getUserId());
            PublicPracticalMethodFromJAVA.getInstance().handlePlayback(activity, joinBackRoomModel);
        }  else if (joinBackRoomModel.getState() == 12){
            ActiveRecordDialog activeRecordDialog = new ActiveRecordDialog(activity, serial, joinBackRoomModel.getName());
            activeRecordDialog.show();
            return activeRecordDialog;
        } else if (joinBackRoomModel.getState() == 13){
            TKToast.customToast(activity, activity.getString(R.string.active_tip13));
        } else if (joinBackRoomModel.getState() == 11){
            TKToast.customToast(activity, activity.getString(R.string.active_tip11));
        } else if (joinBackRoomModel.getState() == 10){
            TKToast.customToast(activity, activity.getString(R.string.active_tip10));
            if(activePresenter != null) {
                if(serial != null && joinBackRoomModel.getName() != null) {
                    activePresenter.activeRecord(serial, joinBackRoomModel.getName());
                }
            }
        }
        return null;
    }

    /**
     * 过滤信息,返回助教,顿号分开
     *
     * @param teacherOrAssitantEntities 数据源
     * @return 助教
     */
    private String filterAss(List<TeacherOrAssitantEntity> teacherOrAssitantEntities) {
        String str = "";
        if(teacherOrAssitantEntities != null && teacherOrAssitantEntities.size() > 0) {
            for (int i = 0; i < teacherOrAssitantEntities.size(); i++) {
                if(teacherOrAssitantEntities.get(i).getType() != null) {
                    if(teacherOrAssitantEntities.get(i).getType().equals("2")) {
                        if(!str.isEmpty()) {
                            str += "、";
                        }
                        str += teacherOrAssitantEntities.get(i).getName();
                    }
                }
            }
        }

        return str;
    }
    /**
     * POSTING delivers on the thread that posted the event, and priority 100 puts this subscriber
     * ahead of lower priorities for the same event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    public void handleEvent(MessageEvent event) {

        String msgType = event.getMessage_type();
        // event_hw_state_change: a homework deleted from its detail, which the hub opens, is gone from the lesson too
        if ("event_lesson_detail".equals(msgType) || "event_hw_pub".equals(msgType) || "event_hw_state_change".equals(msgType)) {
            if (isFinishing()) {
                return;
            }
            if (lessonDetailPresenter != null) {
                lessonDetailPresenter.getLessonDetail(serial);
            }
        } else if ("event_hw_lesson_stu_list".equals(msgType)) {
            if (isFinishing()) {
                return;
            }
            if (lessonDetailPresenter != null) {
                // The old rows are dropped and paging restarts before page 1 is requested, so the
                // reply replaces the list.
                stuList.clear();
                pageNum = 1;
                srlStu.resetNoMoreData();
                lessonDetailPresenter.getStudentList(serial, pageNum);
            }
        }
    }

    /**
     * Finishes the visibility pass: related courseware and the report entry for identity 7 before
     * the end time, then the courseware entry. States "2", "3" and "4" use courseware_view and
     * return early. Other states choose the preparation or preview label and use the view flag of
     * the matching config side. Each path ends by recomputing bt_more.
     */
    private void showPreViewLessons(String identity, LessonInfoEntity lessonInfoEntity) {
        if (identity.equals("7")&& lessonInfoEntity.getEndtime() > (System.currentTimeMillis() / 1000)) {
            // 关联课件
            if (lessonInfoEntity != null && lessonInfoEntity.getNetwork_disk() != null && lessonInfoEntity.getNetwork_disk().getRelate_courseware_switch() == 1) {
                cl_relatedcourse.setVisibility(View.VISIBLE);
            } else {
                cl_relatedcourse.setVisibility(View.GONE);
            }
            // 学情--未关闭，查看学情
            if (lessonInfoEntity != null && lessonInfoEntity.getLesson_remark() != null && lessonInfoEntity.getLesson_remark().getSwitchX() == 1 && lessonInfoEntity.getState() != null
                    && lessonInfoEntity.getState().equals("3")) {
                cl_report.setVisibility(View.GONE);
                tv_report.setText(getString(R.string.mk_review));
            } else {
                cl_report.setVisibility(View.GONE);
            }
        }
        // Checked against the state as rewritten in initCompanyUi, so a recorded state "4" lesson
        // takes this path as "3".
        if (lessonInfoEntity.getState().equals("3")|| lessonInfoEntity.getState().equals("4") || lessonInfoEntity.getState().equals("2")) {
            if (lessonDetailInfo != null && lessonDetailInfo.getLesson_config() != null && courseware_view == 1) {
                cl_preparation.setVisibility(View.VISIBLE);
            } else {
                cl_preparation.setVisibility(View.GONE);
            }
            cl_preparation.setOnClickListener(this);
            updateMoreButtonVisibility(bt_more, cl_preparation, cl_relatedcourse, cl_test, cl_homework, cl_report, cl_reply, cl_vacate);
            return;
        }

        // Without a company config the courseware flags below cannot be read, so the entry is left
        // as it is.
        if (currentCompany == null) {
            return;
        }

        // 课件备课
        if (identity.equals("7")) {
            tv_preparation.setText(getString(R.string.lesson_preparation));
            if (currentCompany.getConfig().getCourseware().getTeacher().getView() == 1) {
                cl_preparation.setVisibility(View.VISIBLE);
            } else {
                cl_preparation.setVisibility(View.GONE);
            }
        } else {
            tv_preparation.setText(getString(R.string.lesson_preview));
            if (currentCompany.getConfig().getCourseware().getStudent().getView() == 1) {
                cl_preparation.setVisibility(View.VISIBLE);
            } else {
                cl_preparation.setVisibility(View.GONE);
            }

        }
        cl_preparation.setOnClickListener(this);
        updateMoreButtonVisibility(bt_more, cl_preparation, cl_relatedcourse, cl_test, cl_homework, cl_report, cl_reply, cl_vacate);
    }

    /**
     * Shows or hides the enter button, and also shows the completion block for identity 7 when the
     * room type is "4".
     */
    private void enterRoomStatusChange(Boolean show, String mRoomType) {
        if (show) {
            bt_enterroom.setClickable(true);
            bt_enterroom.setVisibility(View.VISIBLE);
        } else {
            bt_enterroom.setVisibility(View.GONE);
        }
        if (mRoomType != null) {
            if (MySPUtilsUser.getInstance().getUserIdentity().equals("7") && mRoomType.equals("4")) {
                ll_complete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 弹出具体备注信息框
     *
     * @param tips
     */
    private void showRemarkDialog(String tips) {
        remarkDialog = null;
        remarkDialog = new RemarkDialog(LessonDetailActivity.this, getResources().getDimensionPixelSize(R.dimen.dimen_375x));
        remarkDialog.setTextInformation(tips);
        remarkDialog.setDialogBG(getResources().getDimensionPixelSize(R.dimen.dimen_30x), Color.WHITE, "", "#FFFFFF");
        remarkDialog.setCancelBtnBG(getResources().getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE, "", "#F9F9F9");
        remarkDialog.setConfirmBtnBG(getResources().getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE, "", VariableConfig.color_button_selected);
        remarkDialog.show();
        remarkDialog.closeWindow(view -> {
            if (remarkDialog != null) {
                remarkDialog.dismissDialog();
            }
        });
    }

    /**
     * Also stops the load-more spinner, so a failed student page does not leave the footer
     * loading.
     */
    @Override
    public void onErrorMsg(String msg) {
        srlStu.finishLoadMore();
        TKToast.customToast(LessonDetailActivity.this, msg);
    }

    @Override
    public void joinRoomFail(int retcode, String errorMsg) {
        TKToast.customToast(LessonDetailActivity.this, errorMsg);
    }

    /**
     * Only failures are shown. The object is then cast to String as the message.
     */
    @Override
    public void activeCallback(boolean isShow, Object object) {
        if(!isShow) {
            TKToast.customToast(LessonDetailActivity.this, (String) object);
        }
    }

    /**
     * Stores the leave details the form needs and opens it at once.
     */
    @Override
    public void onGetVacateLesson(VacateDetailEntity vacateDetailEntity) {
        leaves_count = vacateDetailEntity.getLeaves_count();
        start_time = vacateDetailEntity.getStart_time();
        new_starttime = vacateDetailEntity.getNew_starttime();
        roomname = vacateDetailEntity.getRoomname();
        company_id = vacateDetailEntity.getCompany_id();
        extracted();
    }

    @Override
    public void onGetLeaveLessonDetail(String errorMsg) {
        ToastUtils.showShortTop(errorMsg);
    }

    /**
     * 初始化更多弹框
     */
    private void initMoreDialog() {
        moreDialog = new Dialog(this);
        moreDialog.setContentView(R.layout.dialog_lesson_detail_more);
        cl_preparation = moreDialog.findViewById(R.id.cl_preparation);
        cl_relatedcourse = moreDialog.findViewById(R.id.cl_relatedcourse);
        cl_test = moreDialog.findViewById(R.id.cl_test);
        cl_homework = moreDialog.findViewById(R.id.cl_homework);
        cl_report = moreDialog.findViewById(R.id.cl_report);
        cl_reply = moreDialog.findViewById(R.id.cl_reply);
        cl_vacate = moreDialog.findViewById(R.id.cl_vacate);

        tv_preparation = moreDialog.findViewById(R.id.tv_preparation);
        tv_relatedcourse = moreDialog.findViewById(R.id.tv_relatedcourse);
        tv_homework = moreDialog.findViewById(R.id.tv_homework);
        tv_test = moreDialog.findViewById(R.id.tv_test);
        tv_report = moreDialog.findViewById(R.id.tv_report);
        tv_reply = moreDialog.findViewById(R.id.tv_reply);
        tv_vacate = moreDialog.findViewById(R.id.tv_vacate);
    }

    /**
     * 显示更多弹框
     */
    private void showMoreDialog() {
        moreDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.dismiss();
            }
        });

        //---------测试-----------------------
        cl_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //考试入口
                if (TextUtils.equals(user_identity, "8")) {
                    // Student status 0 or 1 opens the test for answering, and status 2 opens the
                    // answer page at buildPreviewPaperUrl. These branches read getExam() directly,
                    // which lessonDetailCallback keeps hidden when it is null.
                    if (lessonDetailInfo.getExam().getStudent_status() == 0 || lessonDetailInfo.getExam().getStudent_status() == 1) {
                        Intent intent = new Intent(LessonDetailActivity.this, StudentTestDetailActivity.class);
                        intent.putExtra("id", String.valueOf(lessonDetailInfo.getExam().getId()));
                        startActivity(intent);
                    } else if (lessonDetailInfo.getExam().getStudent_status() == 2) {
                        Intent intent = new Intent(LessonDetailActivity.this, PaperAnswerActivity.class);
                        String httpUrl = buildPreviewPaperUrl(String.valueOf(lessonDetailInfo.getExam().getId()), MySPUtilsUser.getInstance().getUserToken());
                        intent.putExtra("examId", String.valueOf(lessonDetailInfo.getExam().getId()));
                        intent.putExtra("url", httpUrl);
                        startActivity(intent);
                    }
                } else if (TextUtils.equals(user_identity, "7")) {
                    // Identity 7 with no exam opens the assign screen, limited to the lesson's end
                    // time. With an exam it opens the teacher's test detail.
                    if (lessonDetailInfo.getExam() == null) {
                        //无考试
                        Intent intent = new Intent(LessonDetailActivity.this, AssignTestActivity.class);
                        intent.putExtra("endtime", lessonDetailInfo.getEndtime());
                        intent.putExtra("compantId", lessonDetailInfo.getCompany_id());
                        intent.putExtra("lessonId", lessonDetailInfo.getSerial());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LessonDetailActivity.this, TeacherTestDetailActivity.class);
                        intent.putExtra("id", String.valueOf(lessonDetailInfo.getExam().getId()));
                        intent.putExtra("compantId", lessonDetailInfo.getCompany_id());
                        startActivity(intent);
                    }
                }
            }
        });
        Window window = moreDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.getAttributes().y = 0;
        }
        moreDialog.show();
    }

    /**
     * Fills the query after the host of type 2. For paperId "15" and token "t" it gives the host
     * followed by "?&examId=15&status=2&identity=8&client=android&from=class&lang=" plus the
     * mk_test_lang string and "&token=t".
     */
    private String buildPreviewPaperUrl(String paperId, String token) {
        return String.format("%s?&examId=%s&status=2&identity=8&client=android&from=class&lang=%s&token=%s", MKResHostWrap.getResHostByType(2), paperId, getResources().getString(R.string.mk_test_lang), token);
    }
}
