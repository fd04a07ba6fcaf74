/*
 * Builds the pop-up tool menu shown beside one participant's video window and turns each tap into
 * a room-property change, a published room message or a listener callback. The caller packs window
 * position, layout, video state and stream id with setBundle, and resolveBundle unpacks them and
 * looks up the RoomUser. initData then resets controlVisibility, lets onViewShow decide which of
 * the thirteen rows appear, and places the arrow from the visible row count. The per-row *UI
 * methods paint each row's icon and label from the user's current properties. onClick dispatches
 * on the tapped row, runs the matching action and dismisses the menu unless an action returns
 * early.
 */
package com.zalnotra.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmeno.bean.ShareDoc;
import com.talmeno.common.Packager;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.talmeno.manage.WhiteBoardManager;
import org.apache.commons.lang3.StringUtils;
import com.talmeno.tools.VersionJudgeUtil;
import com.zalnotra.R;
import com.zalnotra.entity.Trophy;
import com.zalnotra.interfaces.OnVideoClickCallbackListener;
import com.zalnotra.message.SendingSignalling;
import com.zalnotra.plusfunction.TkStatisticsManager;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveOperation;
import com.rennelix.room.TkLiveSession;
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.holder.VideoState;
import com.rennelix.utils.AliYunBuryingPoint;
import com.zalnotra.utils.DoubleShotUtils;
import com.zalnotra.utils.StartGroupingDataUtil;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one target user per showing; roomUser and the camera-id fields are refilled by
 * resolveBundle, and controls[i] and controlVisibility[i] always describe the same row.
 */
public class TkVideoToolsDialogFragment extends BaseFragmentDialog {

    /**
     * Height of the video window the menu points at; initData compares it with pixel sizes to
     * place the arrow, and resolveBundle uses it for videoBottom.
     */
    private int videoHeight;
    /**
     * User the menu acts on, looked up by the peer-id prefix stored in the bundle; when it is
     * null, initData skips all layout work and any tap only dismisses.
     */
    private RoomUser roomUser;
    /**
     * Display mode of the target window; resolveBundle falls back to the defult constant, so later
     * comparisons never see null.
     */
    private VideoState videoState;
    /**
     * Full stream id of the window; a ':' in it marks a camera-specific stream and switches audio,
     * video and their painters to the publishstate:<camera id> properties.
     */
    private String videoPeerid;

    /**
     * Receives the audio, reset, swap, zoom and multi-trophy actions; onClick and onSendGift call
     * it without a null check, so it must be set before the menu can be tapped.
     */
    private OnVideoClickCallbackListener onCallbackListener;


    /**
     * Bundle keys shared by setBundle and resolveBundle; renaming one side alone makes
     * resolveBundle fall back to its default for that value.
     */
    public static final String KEY_USERVIDEO = "key_user_video";
    public static final String KEY_USERVIDEOPEERID = "key_user_video_peerid";
    public static final String KEY_LAYOUT = "key_layout";
    public static final String KEY_X = "key_x";
    public static final String KEY_Y = "key_Y";
    public static final String KEY_VIDEOHEIGHT = "key_video_height";
    public static final String KEY_GRAVITY = "key_gravity";
    public static final String KEY_ROOMUSER = "key_room_user";
    public static final String KEY_SOLEONLYID = "key_sole_only_id";

    //控制控件是否显示
    //0:画笔 1:音频 2:视频 3:上下台 4:发放奖杯 5:删除奖杯 6:单个复位 7:更换 8:桌面共享 9:翻页 10:全部复位 11:视频聚焦 12:鼠标
    private int[] controlVisibility = new int[]{View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE};

    //视频流的类型
    private String tk_maincamera, tk_vicecamera;

    /**
     * Arrow views in the order up, down, right, left; initData moves only the first visible one.
     */
    private View[] arrs;
    /**
     * Menu rows indexed exactly like controlVisibility, so for example index 7 is the swap row in
     * both arrays.
     */
    private View[] controls;

    /**
     * Only values 2 and 3 are tested: 2 enables the swap row in several branches, and the teacher
     * window's reset rows appear only when the value is neither 2 nor 3.
     */
    private int mLayoutState;//布局样式
    /**
     * Space between the window's lower edge and the screen bottom: screen height minus showY minus
     * videoHeight, e.g. 1000 − 700 − 200 = 100.
     */
    private int videoBottom;
    /**
     * The value "only" means no specific window; onViewShow then chooses the swap row by role
     * instead of comparing peer ids.
     */
    private String soleOnlyId = "only";//当前窗口-用来判断换位

    @Override
    protected int getLayoutResId() {
        return R.layout.tk_dialog_video_tools;
    }

    /**
     * Binds the four arrows and thirteen rows by id and makes this dialog the click handler of
     * every row; the array indices set here are the ones onViewShow and onClick rely on.
     */
    @Override
    protected void initView(View contentView) {
        arrs = new View[4];
        controls = new View[13];
        //箭头
        arrs[0] = contentView.findViewById(R.id.up_arr);
        arrs[1] = contentView.findViewById(R.id.down_arr);
        arrs[2] = contentView.findViewById(R.id.right_arr);
        arrs[3] = contentView.findViewById(R.id.left_arr);
        //画笔
        controls[0] = contentView.findViewById(R.id.lin_candraw);
        //音频
        controls[1] = contentView.findViewById(R.id.lin_audio);
        //视频
        controls[2] = contentView.findViewById(R.id.lin_video_control);
        //上下台
        controls[3] = contentView.findViewById(R.id.lin_up_sd);
        //发放奖杯
        controls[4] = contentView.findViewById(R.id.lin_gift);
        //删除奖杯
        controls[5] = contentView.findViewById(R.id.lin_gift_del);
        //单个复位
        controls[6] = contentView.findViewById(R.id.lin_single_fuwe);
        //换位置，共享，翻页，全部复位,视频聚焦,鼠标
        controls[7] = contentView.findViewById(R.id.lin_change);
        controls[8] = contentView.findViewById(R.id.lin_share);
        controls[9] = contentView.findViewById(R.id.lin_page_flip);
        controls[10] = contentView.findViewById(R.id.lin_all_fuwe);
        controls[11] = contentView.findViewById(R.id.lin_video_zoonm);
        controls[12] = contentView.findViewById(R.id.lin_mouse);

        // All rows share one listener, so onClick tells them apart by comparing view ids with
        // controls[].
        for (View control : controls) {
            control.setOnClickListener(this);
        }

    }


    /**
     * 控制页面的显示与隐藏
     *
     * @param roomUser
     */
    private void onViewShow(RoomUser roomUser) {
        // The rules below run in a fixed order and later blocks overwrite earlier entries, so
        // moving a block changes which rule wins. Focus (11) is offered only in split-screen and
        // only to non-teacher viewers.
        if (videoState == videoState.SplitScreen) {

            if (TKUserUtil.mySelf_isTeacher()) {
                //视频聚焦
                controlVisibility[11] = View.GONE;
            } else {
                controlVisibility[11] = View.VISIBLE;
            }

        } else {
            controlVisibility[11] = View.GONE;
        }

        // In the teacher window the swap row needs layout 2 and room type 0, and the single reset
        // additionally needs a video state other than defult.
        if (roomUser.getRole() == 0) {//老师

            if (mLayoutState == 2 && TkLiveInfo.getInstance().getRoomType() == 0)
                controlVisibility[7] = View.VISIBLE;
            if (mLayoutState != 2 && mLayoutState != 3) {//主视频的单个复位
                if (videoState != videoState.defult) {//不是默认模式下
                    controlVisibility[6] = View.VISIBLE;
                }

                // Reset-all also needs TkLiveSession.isClassBegin on top of the layout check
                // above.
                if (TkLiveSession.isClassBegin) {
                    // 全部复位
                    controlVisibility[10] = View.VISIBLE;
                }
            }

        } else if (roomUser.getRole() == 2) {//学生
            // An empty tk_vicecamera means the window shows the main or only camera; for a
            // secondary-camera window none of the per-user rules run, so only the initData
            // defaults apply apart from the audio change below.
            if (TextUtils.isEmpty(tk_vicecamera)) {//主摄像头
                // Both branches call onOneStudent; room type 0 without assistant AV adds the swap
                // row for layout 2, while other rooms instead drop both trophy rows in
                // split-screen.
                if (TkLiveInfo.getInstance().getRoomType() == 0 && !TkLiveControler.isShowAssistantAV()) {
                    onOneStudent(roomUser);
                    //如果布局样式是2，显示更换
                    if (mLayoutState == 2)
                        controlVisibility[7] = View.VISIBLE;
                    //老师可以单个复位
                    if (TKUserUtil.mySelf_isTeacher()) {
                        if (videoState != videoState.defult) {
                            //不是默认模式下
                            controlVisibility[6] = View.VISIBLE;
                        }
                    }
                } else {
                    onOneStudent(roomUser);

                    if (TKUserUtil.mySelf_isTeacher()) {
                        if (videoState != videoState.defult) {
                            //不是默认模式下
                            controlVisibility[6] = View.VISIBLE;
                        }

                    }

                    //分屏模式下，不显示发放奖杯和删除奖杯
                    if (videoState == videoState.SplitScreen) {
                        controlVisibility[4] = View.GONE;
                        controlVisibility[5] = View.GONE;
                    }
                }
            } else {//副摄像头不显示音频
                controlVisibility[1] = View.GONE;
            }

        } else if (roomUser.getRole() == 1) {//助教
            // Assistant windows use the same per-user rules; onOneStudent itself withholds draw,
            // mouse, trophy, delete-trophy, swap, share and flip for role 1.
            onOneStudent(roomUser);
            if (TKUserUtil.mySelf_isTeacher()) {
                if (videoState != videoState.defult) {
                    //不是默认模式下
                    controlVisibility[6] = View.VISIBLE;
                }
            }
        }


        // Room types 3 and 4, or type 0 with assistant AV shown, let a teacher viewer swap windows
        // in layout 2, except the window identified below as the current one.
        if (TkLiveInfo.getInstance().getRoomType() == 3
                || TkLiveInfo.getInstance().getRoomType() == 4
                || ((TkLiveInfo.getInstance().getRoomType() == 0)
                && TkLiveControler.isShowAssistantAV())
        ) {
            if (TKUserUtil.mySelf_isTeacher()) {//是老师

                if (mLayoutState == 2) {

                    // Example: with soleOnlyId "only", a role-2 window shows swap and the role-0
                    // window does not; with soleOnlyId "p1", every window except peer p1 shows it.
                    boolean isMySelf = (soleOnlyId.equals("only"))
                            ? (roomUser.getRole() != 0) : (!roomUser.getPeerId().equals(soleOnlyId));//如果不是当前窗口，那么显示更换
                    if (isMySelf) {
                        controlVisibility[7] = View.VISIBLE;
                    }
                }
            }
        }


        // A student holding totalauthority outside room type 0 keeps audio and video, loses the
        // other rows, and gets the trophy rows forced visible only when trophies are not hidden
        // and the window is not one's own; otherwise those two keep their earlier values.
        if (roomUser.getRole() == 2
                && TkLiveInfo.getInstance().getRoomType() != 0) {
            //学生拥有全部权限时
            if (roomUser.getProperties().containsKey("totalauthority")) {
                if (Tools.isTure(roomUser.getProperties().get("totalauthority"))) {

                    controlVisibility[0] = View.GONE;//画笔
                    controlVisibility[12] = View.GONE;//鼠标
                    controlVisibility[3] = View.GONE;//上下台

                    if (!TkLiveControler.isHideGif() && !TKUserUtil.isMyself(roomUser.getPeerId())) {
                        //不是自己时显示奖杯
                        controlVisibility[4] = View.VISIBLE;//奖杯
                        controlVisibility[5] = View.VISIBLE;//删除奖杯
                    }
                    controlVisibility[6] = View.GONE;//单个复位
                    controlVisibility[7] = View.GONE;//更换
                    controlVisibility[8] = View.GONE;//桌面共享
                    controlVisibility[9] = View.GONE;//翻页
                    controlVisibility[10] = View.GONE;//全部复位
                    controlVisibility[11] = View.GONE;//视频聚焦
                }
            }

        }

        //分屏模式下，学生、巡课、家长、旁听看他人的窗口时隐藏操作
        if ((TKUserUtil.mySelf_isStudent()
                || TKUserUtil.mySelf_isPatrolAndParent()
                || TKUserUtil.mySelf_isAuditors())
                && videoState == videoState.SplitScreen) {

            // A student, patrol/parent or auditor viewer looking at someone else's split-screen
            // window loses every row except focus (11), which keeps its value from the top of this
            // method.
            if (!TKUserUtil.mySelf().getPeerId().equals(roomUser.getPeerId())) {//不是自己的窗口

                controlVisibility[0] = View.GONE;//画笔
                controlVisibility[12] = View.GONE;//鼠标

                controlVisibility[1] = View.GONE;//音频

                controlVisibility[2] = View.GONE;//视频

                controlVisibility[3] = View.GONE;//上下台

                controlVisibility[4] = View.GONE;//奖杯
                controlVisibility[5] = View.GONE;//删除奖杯
                controlVisibility[6] = View.GONE;//单个复位
                controlVisibility[7] = View.GONE;//更换
                controlVisibility[8] = View.GONE;//桌面共享

                controlVisibility[9] = View.GONE;//翻页
                controlVisibility[10] = View.GONE;//全部复位
            }
        }

        // A student viewing their own window during group discussion loses every row but audio and
        // video, which are forced visible only when the room allows closing each; otherwise they
        // keep their earlier values.
        if (TKUserUtil.mySelf_isStudent() && TKUserUtil.mySelf().getPeerId().equals(roomUser.getPeerId())
                && StartGroupingDataUtil.isDiscussioning) {//自己在讨论
            controlVisibility[0] = View.GONE;//画笔
            controlVisibility[12] = View.GONE;//鼠标

            if (TkLiveControler.isAlowdCloseAudio()) {
                controlVisibility[1] = View.VISIBLE;//音频
            }
            if (TkLiveControler.isAlowdCloseVideo()) {
                controlVisibility[2] = View.VISIBLE;//视频
            }

            controlVisibility[3] = View.GONE;//上下台

            controlVisibility[4] = View.GONE;//奖杯
            controlVisibility[5] = View.GONE;//删除奖杯
            controlVisibility[6] = View.GONE;//单个复位
            controlVisibility[7] = View.GONE;//更换
            controlVisibility[8] = View.GONE;//桌面共享
            controlVisibility[9] = View.GONE;//翻页
            controlVisibility[10] = View.GONE;//全部复位
            controlVisibility[11] = View.GONE;//视频聚焦
        }
        // A teacher viewing a non-teacher window loses draw, mouse, audio, video and up/down
        // during discussion, and always loses up/down in room type 0.
        if (TKUserUtil.mySelf_isTeacher()) {
            if (roomUser.getRole() != 0) {
                if (StartGroupingDataUtil.isDiscussioning) {
                    controlVisibility[12] = View.GONE;//鼠标
                    controlVisibility[0] = View.GONE;//画笔
                    controlVisibility[1] = View.GONE;//音频
                    controlVisibility[2] = View.GONE;//视频
                    controlVisibility[3] = View.GONE;//上下台
                }
                if (TkLiveInfo.getInstance().getRoomType() == 0) {
                    controlVisibility[3] = View.GONE;//上下台
                }
            }
        }

        //如果隐藏鼠标，则不计入鼠标
        if (TkLiveControler.isHiddenMouse()) {
            controlVisibility[12] = View.GONE;
        }
        //根据上面的数据，来显示按钮
        for (int i = 0; i < controls.length; i++) {
            Log.d("数组长度", "onViewShow: " + controls.length + "///" + controlVisibility.length);
            controls[i].setVisibility(controlVisibility[i]);
        }

        // Each painter returns at once when its row is GONE, so hidden rows are never read or
        // repainted.
        onCandrawUI();//画笔
        onUseMouseUI();//鼠标
        onAudiooControlUI();//音频
        onVideoControlUI();//视频
        onDownUpUI();//上下台
        onGiftDelUI();//删除奖杯
        onPageFlipUI();//是否翻页
        onDesktopShareUI();//桌面共享


        //弹窗在右上方时，显示右侧箭头
        if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
            arrs[3].setVisibility(View.GONE);
            arrs[2].setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets draw, mouse, audio, up/down, trophy, delete-trophy, swap, share and flip, plus video
     * for student viewers, from the viewer's role and room settings; indices not touched keep the
     * initData defaults, and callers may still overwrite any of them afterwards.
     */
    private void onOneStudent(RoomUser roomUser) {

        // Draw and mouse both need a non-student viewer and a window whose role is not 1.
        controlVisibility[0] = ((!TKUserUtil.mySelf_isStudent() && roomUser.getRole() != 1) ? View.VISIBLE : View.GONE);//画笔

        controlVisibility[12] = ((!TKUserUtil.mySelf_isStudent() && roomUser.getRole() != 1) ? View.VISIBLE : View.GONE);//鼠标

        // Audio is set visible first, so non-student viewers always get it here; student viewers
        // see audio and video only when the room allows closing each.
        controlVisibility[1] = View.VISIBLE;//音频
        if (TKUserUtil.mySelf_isStudent()) {//学生
            controlVisibility[1] = TkLiveControler.isAlowdCloseAudio() ? View.VISIBLE : View.GONE;
            controlVisibility[2] = TkLiveControler.isAlowdCloseVideo() ? View.VISIBLE : View.GONE;
        }


        // Up/down needs a teacher viewer, either a room type other than 0 or a non-student window,
        // and, for assistant windows, the assistant-AV setting. Example: teacher, room type 0,
        // student window gives false; the same in room type 3 gives true.
        boolean hasUpAndDown = (TKUserUtil.mySelf_isTeacher() && (TkLiveInfo.getInstance().getRoomType() != 0
                || !TKUserUtil.isStudent(roomUser))) && (!TKUserUtil.isAssistant(roomUser) || TkLiveControler.isShowAssistantAV());

        controlVisibility[3] = (hasUpAndDown ? View.VISIBLE : View.GONE);//上下台


        //如果当前窗口是助教或自己，那么奖杯不显示
        if (roomUser.getRole() != 1 && !roomUser.getPeerId().equals(TKUserUtil.mySelf().getPeerId())) {
            controlVisibility[4] = View.VISIBLE;//奖杯
        }
        if (roomUser.getRole() == 2) {//是学生才显示
            if (TKUserUtil.mySelf_isTeacher()) {//自己是老师
                // Delete-trophy needs tkVersion to parse as an integer above 1 and the class to
                // have begun; a non-numeric version makes Integer.parseInt throw
                // NumberFormatException here.
                if (!TextUtils.isEmpty(roomUser.getTkVersion())) {//版本号是新版的才显示
                    if (!TextUtils.isEmpty(roomUser.getTkVersion()) && Integer.parseInt(roomUser.getTkVersion()) > 1 && TkLiveSession.isClassBegin) {
                        controlVisibility[5] = View.VISIBLE;//删除奖杯
                    }
                }
            }
        }
        if (roomUser.getRole() != 1) {
            if (mLayoutState == 2 && TkLiveInfo.getInstance().getRoomType() == 0) {
                controlVisibility[7] = View.VISIBLE;//更换
            }
        }

        //桌面共享
        if (TKUserUtil.mySelf_isTeacher()) {//自己老师
            if (TkLiveSession.isClassBegin) {//上课了
                if (TkLiveControler.isSetStudentShareScreen()) {//设置显示桌面共的按钮
                    // Screen sharing is offered only for windows of role neither 0 nor 1 whose
                    // device type is a Windows or Mac client/PC, or whose version passes
                    // isNewVersion with "11"; "DeviceUnknown" is excluded in every case.
                    if (roomUser.getRole() != 1
                            && roomUser.getRole() != 0
                            && !roomUser.getDeviceType().equals("DeviceUnknown")
                            && (roomUser.getDeviceType().equals("WindowClient") || roomUser.getDeviceType().equals("WindowPC")
                            || roomUser.getDeviceType().equals("MacClient") || roomUser.getDeviceType().equals("MacPC")
                            || VersionJudgeUtil.isNewVersion(roomUser, "11"))) {
                        controlVisibility[8] = View.VISIBLE;//桌面共享
                    }
                }
            }
        }

        //翻页
        if (roomUser.getRole() != 1 && !TKUserUtil.mySelf_isStudent() && TkLiveInfo.getInstance().getRoomType() == 0) {
            controlVisibility[9] = View.VISIBLE;//翻页
        }

        //隐藏奖杯
        if (TkLiveControler.isHideGif()) {
            controlVisibility[4] = View.GONE;//奖杯
            controlVisibility[5] = View.GONE;//删除奖杯
        }
    }


    @Override
    protected void resolveBundle(Bundle bundle) {
        // A missing layout defaults to 0, which matches none of the layout-specific rules.
        mLayoutState = bundle.getInt(KEY_LAYOUT, 0);
        // Only the peer-id prefix is stored (see setBundle), so a camera-specific stream still
        // resolves to its owner; an id not in the room leaves roomUser null.
        roomUser = TKRoomManager.getInstance().getUser(bundle.getString(KEY_ROOMUSER));
        videoState = bundle.getParcelable(KEY_USERVIDEO);
        if (videoState == null) {
            videoState = videoState.defult;
        }
        videoPeerid = bundle.getString(KEY_USERVIDEOPEERID);
        // For a ':' stream id both camera ids are read from the user's properties and the one not
        // contained in the stream id is blanked; without ':' both are blanked and the
        // single-stream paths run. Example: stream "u1:camA" with tk_maincamera "camA" keeps the
        // main id and clears the vice id.
        if (videoPeerid.contains(":") && roomUser != null) {
            tk_maincamera = (String) roomUser.getProperties().get("tk_maincamera");
            tk_vicecamera = (String) roomUser.getProperties().get("tk_vicecamera");
            if (videoPeerid.contains(tk_maincamera)) {
                tk_vicecamera = "";
            } else {
                tk_maincamera = "";
            }
        } else {
            tk_maincamera = "";
            tk_vicecamera = "";
        }
        videoHeight = bundle.getInt(KEY_VIDEOHEIGHT, 0);
        showX = bundle.getInt(KEY_X, 0);
        showY = bundle.getInt(KEY_Y, 0);
        gravity = bundle.getInt(KEY_GRAVITY, 0);
        videoBottom = ScreenScale.getScreenHeight(mContext) - showY - videoHeight;//窗口下方到屏幕底部的距离
        // Without a stored value the "only" sentinel is kept.
        soleOnlyId = bundle.getString(KEY_SOLEONLYID, "only");
    }

    @Override
    protected void initData() {
        // The array is rewritten to its defaults before onViewShow, which changes only individual
        // entries, so nothing from an earlier result carries over.
        controlVisibility = new int[]{View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE};
        // Without a user nothing is shown or sized, and the rows keep the visibility from the
        // layout file.
        if (roomUser == null) return;
        onViewShow(roomUser);

        /**计算要显示的页面的高度*/
        int visibleControlSize = 0;
        // Counts visible rows from the array rather than from the views.
        for (int ctlVisiblity : controlVisibility) {
            if (ctlVisiblity != View.GONE) {
                visibleControlSize++;
            }
        }

        // Example: five visible rows give 5 × 34 + 14 = 184 dp, converted to pixels so it can be
        // compared with the screen height and showY.
        int dialogSize = visibleControlSize * 34 + 14;//34每一个的高度，14窗口上下的的间距
        int height = KeyBoardUtil.dp2px(mContext, dialogSize);

        // Only the first visible arrow is moved; the break stops after it.
        for (View arr : arrs) {
            if (arr.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arr.getLayoutParams();
                // CENTER_VERTICAL is removed first so a topMargin can take effect; it is added
                // back only in the branch that centres the arrow.
                params.removeRule(RelativeLayout.CENTER_VERTICAL);

                // When the menu would extend past the screen bottom, the margin is the menu height
                // minus the space below the window, the 14 dp padding and half the window height.
                // Example: screen 1000, showY 800 and videoHeight 100 give videoBottom 100; with
                // height 300, 1100 > 1000, so topMargin = 300 − 100 − dp(14) − 50.
                if (showY + height > ScreenScale.getScreenHeight(mContext)) {
                    params.topMargin = height - videoBottom - KeyBoardUtil.dp2px(mContext, 14) - videoHeight / 2;
                } else {
                    // A window shorter than the menu puts the arrow at half the window height;
                    // otherwise the arrow is centred in the menu.
                    if (videoHeight < height) {
                        params.topMargin = videoHeight / 2;
                    } else {
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                    }
                }
                arr.setLayoutParams(params);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every tap, before the user check.
        super.onClick(v);

        // If the user has left the room, any tap just closes the menu.
        if (roomUser == null) {
            dismiss();
            return;
        }

        // The flip row is repainted from the properties as they are before this tap, then the draw
        // toggle is sent.
        if (v.getId() == controls[0].getId()) {//画笔
            onPageFlipUI();
            onCandraw();
        } else if (v.getId() == controls[12].getId()) {//鼠标
            onPageFlipUI();
            onUseMouse();
        } else if (v.getId() == controls[1].getId()) {//音频

            // A user without an audio device gets a toast and the menu stays open, because return
            // skips the dismiss at the end.
            if (roomUser != null && !roomUser.isHasAudio()) {
                TKToast.customToastOnce(getActivity(), getContext().getString(R.string.tk_device_have_no_permissions));
                return;
            }
            // A non-empty audioError also blocks the toggle. If it contains '&', only the text
            // after the last '_' is shown, e.g. "x&y_busy" shows "busy"; otherwise the whole text
            // is shown.
            if (roomUser != null && roomUser.getProperties().containsKey("audioError")) {
                if (roomUser.getProperties().get("audioError") != null) {
                    String audioError = ((String) roomUser.getProperties().get("audioError"));
                    String toastAudio = "";
                    if (StringUtils.isNotEmpty(audioError)) {
                        if (audioError.contains("&")) {
                            toastAudio = audioError.split("_")[audioError.split("_").length - 1];
                        } else {
                            toastAudio = audioError;
                        }
                    }
                    if (StringUtils.isNotEmpty(toastAudio)) {
                        TKToast.showDeviceProblemToastAudio(getActivity(), toastAudio);
                        return;
                    }
                }
            }
            onAudioControl();

            // The listener is told after the new audio state has been sent.
            onCallbackListener.onAudioClick();

        } else if (v.getId() == controls[2].getId()) {//视频
            // Same device and videoError checks as the audio row, with the same '&' and '_'
            // parsing, shown through TKToast.showDeviceProblemToastAudio.
            if (roomUser != null && !roomUser.isHasVideo()) {
                TKToast.customToastOnce(getActivity(), getContext().getString(R.string.tk_device_have_no_permissions));
                return;
            }
            if (roomUser != null && roomUser.getProperties().containsKey("videoError")) {
                if (roomUser.getProperties().get("videoError") != null) {
                    String videoError = ((String) roomUser.getProperties().get("videoError"));
                    String toastVideo = "";
                    if (StringUtils.isNotEmpty(videoError)) {
                        if (videoError.contains("&")) {
                            toastVideo = videoError.split("_")[videoError.split("_").length - 1];
                        } else {
                            toastVideo = videoError;
                        }
                    }
                    if (StringUtils.isNotEmpty(toastVideo)) {
                        TKToast.showDeviceProblemToastAudio(getActivity(), toastVideo);
                        return;
                    }
                }
            }
            // A true result, which comes from an audio-only room, keeps the menu open; every other
            // outcome reaches dismiss.
            if (onVideoControl()) return;
        } else if (v.getId() == controls[3].getId()) {//上下台
            onDownUp();
        } else if (v.getId() == controls[4].getId()) {//发放奖杯
            onSendGift();
        } else if (v.getId() == controls[5].getId()) {//删除奖杯
            // Removes a trophy from this one user through a single-entry map keyed by peer id;
            // when onGiftDelUI has disabled the row for a zero count, the row delivers no click.
            TkStatisticsManager.getInstance().onEventVideoListClick("click_video_reduce_awardcup", "减少奖杯");
            AliYunBuryingPoint.BuryingPointEvent("android_tool_030");
            HashMap<String, RoomUser> removeGiftHashMap = new HashMap<>();
            removeGiftHashMap.put(roomUser.getPeerId(), roomUser);
            TkLiveOperation.getInstance().delGift(removeGiftHashMap, null, getActivity());
        } else if (v.getId() == controls[6].getId()) {//单个复位

            TkStatisticsManager.getInstance().onEventVideoListClick("click_video_videoreset", "单个视频复位");
            // In split-screen the reset is also signalled to the room for this peer; both listener
            // overloads are called in every case.
            if (videoState == videoState.SplitScreen) {
                SendingSignalling.getInstance().sendDoubleClickVideoRecovery(roomUser.getPeerId());
            }
            onCallbackListener.onSingleResetClick();
            onCallbackListener.onSingleResetClick(roomUser);

        } else if (v.getId() == controls[7].getId()) {//更换
            // Room type 0 without assistant AV hands the swap to the listener with the full stream
            // id; other rooms publish the exchange message in onChangeVideoLoca.
            if (TkLiveInfo.getInstance().getRoomType() == 0 && !TkLiveControler.isShowAssistantAV()) {
                onCallbackListener.onVideoChange(videoPeerid);
            } else {
                onChangeVideoLoca();
            }

        } else if (v.getId() == controls[8].getId()) {//桌面共享
            // onDesktopShare and onPageFlip return true after an old-version or mobile-browser
            // toast, which keeps the menu open.
            if (onDesktopShare()) return;
        } else if (v.getId() == controls[9].getId()) {//翻页
            if (onPageFlip()) return;
        } else if (v.getId() == controls[10].getId()) {//全部复位
            // Reset-all and focus are carried out entirely by the listener.
            onCallbackListener.onAllResetClick();
        } else if (v.getId() == controls[11].getId()) {//视频聚焦
            onCallbackListener.onVideoZoomChange(videoPeerid);
        }
        dismiss();
    }

    //音频控制
    private void onAudioControl() {

        // The branch is chosen from roomUser.getPublishState(): 0, 2 and 4 take the branch marked
        // as opening the mic, which also clears raisehand for everyone; any other value takes the
        // closing branch.
        AliYunBuryingPoint.BuryingPointEvent("android_tool_027");

        // The analytics event above is sent even when the user is null.
        if (roomUser == null) return;

        if (roomUser.getPublishState() == 0
                || roomUser.getPublishState() == 2
                || roomUser.getPublishState() == 4) {//开麦
            //取消举手
            TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "raisehand", false);
            TkStatisticsManager.getInstance().onEventVideoListClick("click_video_mic_authorizatio", "打开麦克风");
        } else {
            TkStatisticsManager.getInstance().onEventVideoListClick("click_video_mic_authorizatio", "关闭麦克风");
        }

        // For a main-camera stream the value to push comes from that camera's publishstate
        // property, while the choice between opening and closing still uses the user's overall
        // state.
        if (videoPeerid.contains(":")) {
            if (!TextUtils.isEmpty(tk_maincamera)) {//存在主摄像头
                // The property is unboxed with an (int) cast, so it must be stored as an Integer.
                int video_state = (int) roomUser.getProperties().get("publishstate:" + tk_maincamera);
                if (roomUser.getPublishState() == 0
                        || roomUser.getPublishState() == 2
                        || roomUser.getPublishState() == 4) {//开启音频

                    // Opening: 0 or 4 push 1, any other value pushes 3. Closing: 3 pushes 2, any
                    // other value pushes 4.
                    if (video_state == 0 || video_state == 4) {
                        DoubleShotUtils.getInstance().pushNewStateMain(roomUser, RoomPubMsgToIdUtil.getInstance().getToAll(), 1);
                    } else {
                        DoubleShotUtils.getInstance().pushNewStateMain(roomUser, RoomPubMsgToIdUtil.getInstance().getToAll(), 3);
                    }
                } else {//关闭音频
                    if (video_state == 3) {
                        DoubleShotUtils.getInstance().pushNewStateMain(roomUser, RoomPubMsgToIdUtil.getInstance().getToAll(), 2);
                    } else {
                        DoubleShotUtils.getInstance().pushNewStateMain(roomUser, RoomPubMsgToIdUtil.getInstance().getToAll(), 4);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(tk_vicecamera)) {

                }
            }
        } else {
            // The single-stream case applies the same mapping to the user's own state, e.g.
            // opening from 2 pushes 3 and closing from 1 pushes 4.
            int publishState = roomUser.getPublishState();
            if (roomUser.getPublishState() == 0
                    || roomUser.getPublishState() == 2
                    || roomUser.getPublishState() == 4) {//开启音频

                if (publishState == 0 || publishState == 4) {
                    DoubleShotUtils.getInstance().pushNewStateMain(roomUser, RoomPubMsgToIdUtil.getInstance().getToAll(), 1);
                } else {
                    DoubleShotUtils.getInstance().pushNewStateMain(roomUser, RoomPubMsgToIdUtil.getInstance().getToAll(), 3);
                }
            } else {//关闭音频
                if (publishState == 3) {
                    DoubleShotUtils.getInstance().pushNewStateMain(roomUser, RoomPubMsgToIdUtil.getInstance().getToAll(), 2);
                } else {
                    DoubleShotUtils.getInstance().pushNewStateMain(roomUser, RoomPubMsgToIdUtil.getInstance().getToAll(), 4);
                }
            }
        }

    }

    //视频控制
    private boolean onVideoControl() {
        // Audio-only rooms return true without any change, so onClick leaves the menu open.
        if (TkLiveSession.isOnliyAudioRoom) return true;
        AliYunBuryingPoint.BuryingPointEvent("android_tool_028");
        // This local hides the videoState field and ends up holding the state read before the
        // toggle; the statistics event at the end is chosen from it.
        int videoState;
        //老师不允许摄像头，但要打开摄像头
        if (TKUserUtil.mySelf_isTeacher() && roomUser.getRole() != 0 && TkLiveControler.isDisablecamera() && roomUser.isDisableVideo()
                && roomUser.getPublishState() != 2 && roomUser.getPublishState() != 3) {

            // When a teacher toggles a non-teacher whose camera is disabled by the room and by the
            // user, and whose state is neither 2 nor 3, only waitingPublish 2 is sent and false is
            // returned, so the menu closes without a publish-state change.
            TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "waitingPublish", 2);
            return false;
        }
        // When the user's video is disabled, disableVideoDevice(false) is called, waitingPublish
        // is reset to 0 and tk_disablevideo is stored as false in the RoomNuberAndNick preferences
        // before the toggle below; commit() writes synchronously.
        if (roomUser != null && roomUser.isDisableVideo()) {

            TKRoomManager.getInstance().disableVideoDevice(false);
            TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "waitingPublish", 0);
            SharedPreferences sharedPreferenceEntry = mContext.getSharedPreferences("RoomNuberAndNick", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor2 = sharedPreferenceEntry.edit();
            editor2.putBoolean("tk_disablevideo", false);
            editor2.commit();

        }
        // Main-camera streams go through DoubleShotUtils, secondary-camera streams set
        // publishstate:<camera id> directly, and a ':' id with neither camera id falls back to the
        // plain publishstate property.
        if (videoPeerid.contains(":")) {
            if (!TextUtils.isEmpty(tk_maincamera)) {//存在主摄像头
                videoState = (int) roomUser.getProperties().get("publishstate:" + tk_maincamera);
                // Video mapping: opening sends 2 from 0 or 4 and 3 from 1; closing sends 4 from 2
                // and 1 from any other value. Example: state 1 sends 3, state 3 sends 1.
                if (videoState == 0 || videoState == 1 || videoState == 4) {//打开
                    DoubleShotUtils.getInstance().pushNewStateMain(roomUser, RoomPubMsgToIdUtil.getInstance().getToAll(), videoState == 0 || videoState == 4 ? 2 : 3);
                } else {//关闭
                    DoubleShotUtils.getInstance().pushNewStateMain(roomUser, RoomPubMsgToIdUtil.getInstance().getToAll(), videoState == 2 ? 4 : 1);
                }
            } else {
                if (!TextUtils.isEmpty(tk_vicecamera)) {
                    videoState = (int) roomUser.getProperties().get("publishstate:" + tk_vicecamera);
                    if (videoState == 0 || videoState == 1 || videoState == 4) {//打开
                        TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate:" + tk_vicecamera, (videoState == 0 || videoState == 4 ? 2 : 3));
                    } else {//关闭
                        TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate:" + tk_vicecamera, (videoState == 2 ? 4 : 1));
                    }
                } else {
                    //改变状态
                    videoState = roomUser.getPublishState();
                    if (videoState == 0 || videoState == 1 || videoState == 4) {//打开
                        TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate", (roomUser.getPublishState() == 0 || roomUser.getPublishState() == 4 ? 2 : 3));
                    } else {//关闭
                        TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate", (roomUser.getPublishState() == 2 ? 4 : 1));
                    }
                }
            }
        } else {//单摄像头
            //改变状态
            videoState = roomUser.getPublishState();
            if (videoState == 0 || videoState == 1 || videoState == 4) {//打开
                TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate", (roomUser.getPublishState() == 0 || roomUser.getPublishState() == 4 ? 2 : 3));
            } else {//关闭
                TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate", (roomUser.getPublishState() == 2 ? 4 : 1));
            }
        }
        // The statistics label follows the state read before the toggle, so a user at 0, 1 or 4 is
        // logged as opening the camera.
        if (videoState == 0 || videoState == 1 || videoState == 4) {//打开
            TkStatisticsManager.getInstance().onEventVideoListClick("click_video_camera_authorizatio", "打开摄像头");
        } else {//关闭
            TkStatisticsManager.getInstance().onEventVideoListClick("click_video_camera_authorizatio", "关闭摄像头");
        }
        return false;
    }

    //上下台
    private void onDownUp() {

        AliYunBuryingPoint.BuryingPointEvent("android_tool_026");

        // Any publish state above 0 counts as on stage; stepping down pushes 0 and, for windows
        // whose role is not 1, revokes candraw and useMouse.
        if (roomUser.getPublishState() > 0) {
            DoubleShotUtils.getInstance().pushNewState(roomUser, RoomPubMsgToIdUtil.getInstance().getToAll(), 0);
            TkStatisticsManager.getInstance().onEventVideoListClick("click_video_updownfloor", "下台");
            //非助教下台，取消画笔和鼠标
            if (roomUser.getRole() != 1) {
                TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "candraw", false);
                TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "useMouse", false);
            }
        } else {
            // Stepping up pushes 3 unless the room closes cameras and isOpenmcamera is false,
            // which pushes 1; raisehand is cleared afterwards. Example: isClosecamera true with
            // isOpenmcamera false gives 1, every other combination gives 3.
            DoubleShotUtils.getInstance().pushNewState(roomUser, RoomPubMsgToIdUtil.getInstance().getToAll(), !TkLiveControler.isClosecamera() ? 3 :
                    TkLiveControler.isOpenmcamera() ? 3 : 1);

            TkStatisticsManager.getInstance().onEventVideoListClick("click_video_updownfloor", "上台");

            //取消当前人举手
            TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "raisehand", false);
        }

    }

    //画笔
    private void onCandrawUI() {
        // Each row is a LinearLayout whose child 0 is the icon and child 1 the label; this painter
        // and the others below cast on that structure.
        if (controls[0].getVisibility() == View.GONE) return;
        boolean canDraw = false;
        // Without a candraw key the user counts as not allowed, so the row offers granting.
        if (roomUser.getProperties().containsKey("candraw")) {
            canDraw = Tools.isTure(roomUser.getProperties().get("candraw"));
        }
        ((ImageView) ((LinearLayout) controls[0]).getChildAt(0)).setImageResource(canDraw ? R.drawable.tk_button_open_draw_member : R.drawable.tk_button_close_draw);
        ((TextView) ((LinearLayout) controls[0]).getChildAt(1)).setText(canDraw ? R.string.no_candraw : R.string.candraw);

    }

    //学生鼠标
    private void onUseMouseUI() {

        if (controls[12].getVisibility() == View.GONE) return;

        boolean isOpenMouse = false;
        // The row shows the revoke state only when useMouse is present and Tools.isTure accepts
        // it; anything else shows the grant state.
        if (roomUser.getProperties().containsKey("useMouse") && Tools.isTure(roomUser.getProperties().get("useMouse"))) {
            isOpenMouse = true;
        }
        ((ImageView) ((LinearLayout) controls[12]).getChildAt(0)).setImageResource(isOpenMouse ? R.drawable.tk_button_selected_mouse : R.drawable.tk_button_close_mouse);
        ((TextView) ((LinearLayout) controls[12]).getChildAt(1)).setText(isOpenMouse ? R.string.no_useMouse : R.string.useMouse);

    }

    //音频
    private void onAudiooControlUI() {

        if (controls[1].getVisibility() == View.GONE) return;

        int publishState;
        // The user's own getTkMainCamera() is used here rather than the tk_maincamera field, so a
        // user with a main camera id is read through publishstate:<id>. States 0, 2 and 4 show the
        // open-audio label, matching the opening branch in onAudioControl.
        if (!StringUtils.isEmpty(roomUser.getTkMainCamera())) {
            publishState = (int) roomUser.getProperties().get("publishstate:" + roomUser.getTkMainCamera());
        } else {
            publishState = roomUser.getPublishState();
        }

        ((ImageView) ((LinearLayout) controls[1]).getChildAt(0))
                .setImageResource(publishState != 0
                        && publishState != 2
                        && publishState != 4 ? R.drawable.tk_button_open_audio : R.drawable.tk_button_close_audio);
        ((TextView) ((LinearLayout) controls[1]).getChildAt(1))
                .setText(publishState != 0
                        && publishState != 2
                        && publishState != 4 ? R.string.close_audio : R.string.open_audio);


        // A non-empty audioError, parsed the same way as in onClick, swaps in the disabled icon
        // but leaves the label text unchanged.
        if (roomUser != null && roomUser.getProperties().containsKey("audioError")) {
            if (roomUser.getProperties().get("audioError") != null) {
                String audioError = ((String) roomUser.getProperties().get("audioError"));
                String toastAudio = "";
                if (StringUtils.isNotEmpty(audioError)) {
                    if (audioError.contains("&")) {
                        toastAudio = audioError.split("_")[audioError.split("_").length - 1];
                    } else {
                        toastAudio = audioError;
                    }
                }
                if (StringUtils.isNotEmpty(toastAudio)) {
                    ((ImageView) ((LinearLayout) controls[1]).getChildAt(0))
                            .setImageResource(R.drawable.tk_button_close_audio_disable);
                }
            }
        }
        // This runs last, so a missing audio device overrides any icon chosen above and also greys
        // the label.
        if (!roomUser.isHasAudio()) {
            ((ImageView) ((LinearLayout) controls[1]).getChildAt(0))
                    .setImageResource(R.drawable.tk_button_close_audio_disable);
            ((TextView) ((LinearLayout) controls[1]).getChildAt(1))
                    .setTextColor(getResources().getColor(R.color.tk_4DFFFFFF));
        }
    }

    //视频
    private void onVideoControlUI() {

        if (controls[2].getVisibility() == View.GONE) return;

        int publishState;
        // Reads the same state that onVideoControl toggles: the main or secondary camera's
        // publishstate property for ':' ids, otherwise the user's publish state.
        if (videoPeerid.contains(":")) {
            if (!TextUtils.isEmpty(tk_maincamera)) {//存在主摄像头
                publishState = (int) roomUser.getProperties().get("publishstate:" + tk_maincamera);
            } else {
                if (!TextUtils.isEmpty(tk_vicecamera)) {
                    publishState = (int) roomUser.getProperties().get("publishstate:" + tk_vicecamera);
                } else {
                    publishState = roomUser.getPublishState();
                }
            }
        } else {
            publishState = roomUser.getPublishState();
        }
        // A missing waitingPublish counts as 0.
        int waitingPublish = 0;
        if (roomUser.getProperties().get("waitingPublish") != null) {
            // The value is parsed through toString, so it may be stored as a number or as numeric
            // text.
            waitingPublish = Integer.parseInt(roomUser.getProperties().get("waitingPublish").toString());
        }
        //不在申请中、有摄像头，并且老师允许操作时，按钮可用
        if (waitingPublish != 2 && waitingPublish != 3
                && roomUser.isHasVideo()
                && (roomUser.getPeerId().equals(TKUserUtil.mySelf().getPeerId())
                || !TKUserUtil.mySelf_isTeacher()
                || !TkLiveControler.isClosecamera()
                || TkLiveControler.isOpenmcamera())
        ) {
            ((ImageView) ((LinearLayout) controls[2]).getChildAt(0))
                    .setImageResource(publishState != 0
                            && publishState != 1
                            && publishState != 4 ? R.drawable.tk_button_open_video : R.drawable.tk_button_close_video);
            ((TextView) ((LinearLayout) controls[2]).getChildAt(1))
                    .setText(publishState != 0
                            && publishState != 1
                            && publishState != 4 ? R.string.video_off : R.string.video_on);
            // Even with the row enabled, a non-empty videoError, parsed as in onClick, switches to
            // the disabled icon and greys the label.
            if (roomUser != null && roomUser.getProperties().containsKey("videoError")) {
                if (roomUser.getProperties().get("videoError") != null) {
                    String videoError = ((String) roomUser.getProperties().get("videoError"));
                    String toastVideo = "";
                    if (StringUtils.isNotEmpty(videoError)) {
                        if (videoError.contains("&")) {
                            toastVideo = videoError.split("_")[videoError.split("_").length - 1];
                        } else {
                            toastVideo = videoError;
                        }
                    }
                    if (StringUtils.isNotEmpty(toastVideo)) {
                        ((ImageView) ((LinearLayout) controls[2]).getChildAt(0))
                                .setImageResource(R.drawable.tk_button_open_video_black_disable);
                        ((TextView) ((LinearLayout) controls[2]).getChildAt(1))
                                .setTextColor(getResources().getColor(R.color.tk_4DFFFFFF));
                    }
                }
            }
            // Reaching this return means the row is enabled: waitingPublish is neither 2 nor 3,
            // the user has a camera, and the viewer is that user, is not a teacher, or the room
            // allows cameras (isClosecamera false or isOpenmcamera true); every other case falls
            // through to the disabled look.
            return;
        }

        ((ImageView) ((LinearLayout) controls[2]).getChildAt(0))
                .setImageResource(R.drawable.tk_button_open_video_black_disable);
        ((TextView) ((LinearLayout) controls[2]).getChildAt(1))
                .setTextColor(getResources().getColor(R.color.tk_4DFFFFFF));

    }

    //上下台
    private void onDownUpUI() {

        if (controls[3].getVisibility() == View.GONE) return;

        // Uses the same publish-state-above-0 test as onDownUp, so the label always offers the
        // opposite of the current stage state.
        int publishState = roomUser.getPublishState();
        ((ImageView) ((LinearLayout) controls[3]).getChildAt(0))
                .setImageResource(publishState > 0 ? R.drawable.tk_button_shangjiangtai : R.drawable.tk_button_xiajiangtai);
        ((TextView) ((LinearLayout) controls[3]).getChildAt(1))
                .setText(publishState > 0 ? R.string.down_std : R.string.up_std);
    }

    //删除奖杯
    private void onGiftDelUI() {

        if (controls[5].getVisibility() == View.GONE) return;

        // giftnumber may be stored as Integer or Long; both are widened to long, and a missing key
        // counts as 0.
        long giftnumber = 0;
        if (roomUser.getProperties().containsKey("giftnumber")) {
            if (roomUser.getProperties().get("giftnumber") instanceof Integer) {
                giftnumber = ((int) roomUser.getProperties().get("giftnumber"));
            } else {
                giftnumber = ((long) roomUser.getProperties().get("giftnumber"));
            }
        }

        // A count of zero or less disables the row so that a tap cannot remove a trophy the user
        // does not hold.
        if (giftnumber <= 0) {
            ((ImageView) ((LinearLayout) controls[5]).getChildAt(0))
                    .setImageDrawable(getResources().getDrawable(R.drawable.tk_icon_delete_trophy_no));
            controls[5].setEnabled(false);
            ((TextView) ((LinearLayout) controls[5]).getChildAt(1))
                    .setTextColor(getResources().getColor(R.color.tk_4DFFFFFF));
        } else {
            ((ImageView) ((LinearLayout) controls[5]).getChildAt(0))
                    .setImageDrawable(getResources().getDrawable(R.drawable.tk_icon_delete_trophy));
            controls[5].setEnabled(true);
            ((TextView) ((LinearLayout) controls[5]).getChildAt(1))
                    .setTextColor(getResources().getColor(R.color.white));
        }
    }

    //桌面共享
    private void onDesktopShareUI() {
        if (controls[8].getVisibility() == View.GONE) return;
        // When versionTip rejects the user with "3", the row is greyed and offers sharing;
        // otherwise canshare counts only while the room allows student screen sharing.
        if (!VersionJudgeUtil.versionTip(roomUser, "3")) {
            ((TextView) ((LinearLayout) controls[8]).getChildAt(1))
                    .setTextColor(getResources().getColor(R.color.tk_4DFFFFFF));
            ((ImageView) ((LinearLayout) controls[8]).getChildAt(0))
                    .setImageResource(R.drawable.allow_desktop_sharing_click_black_disable);
            ((TextView) ((LinearLayout) controls[8]).getChildAt(1)).setText(R.string.can_esktop_sharing);
        } else {
            boolean canshare = (Tools.isTure(roomUser.getProperties().get("canshare"))
                    && TkLiveControler.isSetStudentShareScreen());
            ((ImageView) ((LinearLayout) controls[8]).getChildAt(0))
                    .setImageResource(canshare ? R.drawable.allow_desktop_sharing_click : R.drawable.disable_desktop_sharing_click);
            ((TextView) ((LinearLayout) controls[8]).getChildAt(1))
                    .setText(canshare ? R.string.prohibit_esktop_sharing : R.string.can_esktop_sharing);
        }
    }


    //是否允许翻页
    private void onPageFlipUI() {

        // Unlike the other painters this one also changes visibility: the flip row is hidden while
        // the user holds draw or mouse rights and made visible otherwise.
        if (controls[9].getVisibility() == View.GONE) return;

        boolean candraw = false;
        if (roomUser.getProperties().containsKey("candraw")) {
            candraw = Tools.isTure(roomUser.getProperties().get("candraw"));
        }

        boolean useMouse = false;
        if (roomUser.getProperties().containsKey("useMouse")) {
            useMouse = Tools.isTure(roomUser.getProperties().get("useMouse"));
        }

        if (candraw || useMouse) {
            //有画笔或鼠标权限时隐藏翻页
            controls[9].setVisibility(View.GONE);
        } else {
            controls[9].setVisibility(View.VISIBLE);
        }


        // A per-user canTurnPage value overrides the room default from isStudentCanTurnPage; true
        // offers forbidding, false offers allowing.
        if (roomUser.getProperties().containsKey("canTurnPage")) {
            //有canTurnPage属性时以该属性为准

            boolean canturnpage = Tools.isTure(roomUser.getProperties().get("canTurnPage"));
            ((ImageView) ((LinearLayout) controls[9]).getChildAt(0)).setImageResource(canturnpage
                    ? R.drawable.tk_no_turn_pages : R.drawable.tk_turn_page);
            ((TextView) ((LinearLayout) controls[9]).getChildAt(1)).setText(canturnpage
                    ? R.string.forbid_page_flip : R.string.allow_page_flip);

        } else {
            //没有该属性时以房间配置为准
            ((ImageView) ((LinearLayout) controls[9]).getChildAt(0))
                    .setImageResource(TkLiveControler.isStudentCanTurnPage()
                            ? R.drawable.tk_no_turn_pages : R.drawable.tk_turn_page);
            ((TextView) ((LinearLayout) controls[9]).getChildAt(1))
                    .setText(TkLiveControler.isStudentCanTurnPage()
                            ? R.string.forbid_page_flip : R.string.allow_page_flip);
        }

    }

    //画笔
    private void onCandraw() {
        // The analytics event fires before the null checks.
        AliYunBuryingPoint.BuryingPointEvent("android_tool_025");
        if (roomUser != null) {
            if (roomUser.getProperties() != null) {
                boolean canDraw = false;//可以画
                if (roomUser.getProperties().containsKey("candraw")) {
                    canDraw = Tools.isTure(roomUser.getProperties().get("candraw"));
                }
                // Revoking also revokes useMouse; granting publishes the teacher's current page
                // first and then grants candraw and useMouse, so the two rights always move
                // together here.
                if (canDraw) {//画笔停止
                    TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "candraw", false);
                    TkStatisticsManager.getInstance().onEventVideoListClick("pencil_authorization", "取消画笔授权");
                    TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "useMouse", false);
                } else {//画笔可以画
                    // An old version only triggers a warning toast; the grant below still
                    // proceeds.
                    if (!VersionJudgeUtil.versionTip(roomUser, "3")) {
                        TKToast.showToast(getActivity(), R.string.old_version_up_and_page_tip, Toast.LENGTH_LONG);
                    }
                    synchronizationShowPage();
                    TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "candraw", true);
                    TkStatisticsManager.getInstance().onEventVideoListClick("pencil_authorization", "画笔授权");
                    TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "useMouse", true);
                }
            }
        }
    }

    //鼠标设置
    private void onUseMouse() {

        if (roomUser == null || roomUser.getProperties() == null) {
            return;
        }

        // A devicetype of MobileBrowser blocks the toggle; a missing value is compared as an empty
        // string and never matches.
        Object deviceType = roomUser.getProperties().get("devicetype");
        if ("MobileBrowser".equals(deviceType == null ? "" : deviceType.toString())) {

            TKToast.showToast(getContext(), R.string.tk_mobile_browser_unavailable, Toast.LENGTH_SHORT);
            return;
        }
        // An empty getTkVersion() counts as an old version; otherwise it must parse as an integer.
        // Versions 16 and below get an upgrade toast and no change.
        int i = TextUtils.isEmpty(roomUser.getTkVersion()) ? 0 : Integer.parseInt(roomUser.getTkVersion());
        if (i <= 16) {
            TKToast.showToast(getContext(), R.string.tk_old_version_upgrade_tip, Toast.LENGTH_SHORT);
            return;
        }

        //切换鼠标权限
        boolean useMouseIsTure = Tools.isTure(roomUser.getProperties().get("useMouse"));
        // The new value is the negation of what Tools.isTure reports for the current useMouse
        // property.
        TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "useMouse", !useMouseIsTure);
        // The page is published only when granting, and after the property change, which is the
        // reverse of the order used in onCandraw.
        if (!useMouseIsTure) {
            //把老师当前的页面，同步给学生
            synchronizationShowPage();
        }
    }

    //是否翻页
    private boolean onPageFlip() {
        // Returning true keeps the menu open after the old-version toast.
        if (!VersionJudgeUtil.versionTip(roomUser, "3")) {
            TKToast.showToast(getActivity(), R.string.old_version_speaker_tip, Toast.LENGTH_LONG);
            return true;
        }
        // The current right is the user's canTurnPage property when present, otherwise the room
        // default; the new value below goes to getToExauditor() instead of getToAll().
        boolean canTurnPage = roomUser.getProperties().containsKey("canTurnPage") ? Tools.isTure(roomUser.getProperties().get("canTurnPage")) : TkLiveControler.isStudentCanTurnPage();
        // When revoking, the teacher's page is published before canTurnPage becomes false;
        // granting sends only the property.
        if (canTurnPage) {//可以翻页
            //把老师当前的页面，同步给学生

            synchronizationShowPage();

            //老师把canTurnPage这个属性可以改为不能翻页了
            TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToExauditor(), "canTurnPage", false);

        } else {
            //老师把canTurnPage这个属性可以改为可以翻页了
            TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToExauditor(), "canTurnPage", true);
        }
        return false;
    }

    //发放奖杯
    private void onSendGift() {

        // Both analytics events fire before any check below.
        TkStatisticsManager.getInstance().onEventVideoListClick("click_video_add_awardcup", "奖励奖杯");

        AliYunBuryingPoint.BuryingPointEvent("android_tool_029");

        // The map holds at most this one user; an empty peer id leaves it empty, so the limit loop
        // checks nothing.
        HashMap<String, RoomUser> giveGiftUserHashMap = new HashMap<String, RoomUser>();

        if (roomUser != null && !TextUtils.isEmpty(roomUser.getPeerId())) {
            giveGiftUserHashMap.put(roomUser.getPeerId(), roomUser);
        }


        // The trophy count decides the route: one trophy calls the listener with mode 0, several
        // with mode 1, both passing the first trophy, and none sends directly through
        // TkLiveOperation.sendGift.
        int trophySize = TkLiveInfo.getInstance().getTrophyList().size();

        for (RoomUser user : giveGiftUserHashMap.values()) {
            // If checkUsersBeforeSend reports the limit for the user, nothing is sent; only a
            // teacher viewer sees the toast.
            boolean max = TkLiveOperation.getInstance().checkUsersBeforeSend(user);
            if (max) {
                if (TKUserUtil.mySelf_isTeacher()) {
                    TKToast.showToast(getContext(), R.string.trophy_max_limit);
                }
                return;
            }
        }


        if (trophySize == 1) {
            onCallbackListener.onSendGift(0, (Trophy) TkLiveInfo.getInstance().getTrophyList().get(0), giveGiftUserHashMap, false);
        } else if (trophySize > 1) {
            onCallbackListener.onSendGift(1, (Trophy) TkLiveInfo.getInstance().getTrophyList().get(0), giveGiftUserHashMap, false);
        } else {
            TkLiveOperation.getInstance().sendGift(giveGiftUserHashMap, null, getActivity());
        }
    }

    //更换位置
    private void onChangeVideoLoca() {
        // Publishes MainPeopleExchangeVideo to everyone with the body {"doubleId": peer id},
        // passing true and "ClassBegin" as further arguments; a JSONException is only printed and
        // then nothing is sent.
        TkStatisticsManager.getInstance().onEventVideoListClick("click_video_videochange", "视频交换");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("doubleId", roomUser.getPeerId());
            TKRoomManager.getInstance().pubMsg("MainPeopleExchangeVideo", "MainPeopleExchangeVideo", RoomPubMsgToIdUtil.getInstance().getToAll(), jsonObject.toString(), true, "ClassBegin", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //桌面共享
    private boolean onDesktopShare() {
        // Old versions and mobile browsers get a toast and true, which keeps the menu open; the
        // analytics event is sent only past these checks.
        if (!VersionJudgeUtil.versionTip(roomUser, "3")) {
            TKToast.showToast(getActivity(), R.string.old_version_speaker_tip, Toast.LENGTH_LONG);
            return true;
        }

        if (VersionJudgeUtil.isMobileBrowser(roomUser)) {
            TKToast.showToast(getActivity(), getActivity().getString(R.string.tk_mobile_browser_unavailable));
            return true;
        }

        AliYunBuryingPoint.BuryingPointEvent("android_tool_009");

        // The current right counts only when canshare is present and true and the room allows
        // student screen sharing; the negation is sent, so while the room setting is off every tap
        // sends true.
        boolean isCanshare = roomUser.getProperties().containsKey("canshare")
                && Tools.isTure(roomUser.getProperties().get("canshare"))
                && TkLiveControler.isSetStudentShareScreen();
        TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "canshare", !isCanshare);
        return false;
    }

    //把老师当前的文档页同步给所有人
    public void synchronizationShowPage() {
        // Publishes the whiteboard's current document page to everyone as ShowPage /
        // DocumentFilePage_ShowPage; with no current document nothing is sent.
        ShareDoc currentFileDoc = WhiteBoardManager.getInstance().getCurrentFileDoc();
        if (currentFileDoc != null) {
            JSONObject pageSendObj = Packager.pageSendData(currentFileDoc);
            TKRoomManager.getInstance().pubMsg("ShowPage", "DocumentFilePage_ShowPage", RoomPubMsgToIdUtil.getInstance().getToAll(), pageSendObj.toString(), true, null, null);
        }
    }

    /**
     * Packs the arguments under the KEY_ constants that resolveBundle reads and returns the Bundle
     * without attaching it. Only the text before the first ':' is stored as the user id, e.g.
     * "u1:camA" stores "u1" under KEY_ROOMUSER and the full id under KEY_USERVIDEOPEERID.
     */
    public Bundle setBundle(VideoState videoState, int mLayoutState, int showX, int showY, int videoHeight, int gravity, String videoPeerId, String soleOnlyId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_USERVIDEO, videoState);
        bundle.putInt(KEY_LAYOUT, mLayoutState);
        bundle.putInt(KEY_X, showX);
        bundle.putInt(KEY_Y, showY);
        bundle.putInt(KEY_VIDEOHEIGHT, videoHeight);
        bundle.putInt(KEY_GRAVITY, gravity);
        String cutId = videoPeerId.contains(":") ? videoPeerId.substring(0, videoPeerId.indexOf(":")) : videoPeerId;
        bundle.putString(KEY_ROOMUSER, cutId);
        bundle.putString(KEY_USERVIDEOPEERID, videoPeerId);
        bundle.putString(KEY_SOLEONLYID, soleOnlyId);
        return bundle;
    }

    /**
     * Sets the target of the callbacks made from onClick and onSendGift; it must be called before
     * the menu is shown.
     */
    public void setOnCallbackListener(OnVideoClickCallbackListener onCallbackListener) {
        this.onCallbackListener = onCallbackListener;
    }

    private void showToastAudio(Context context, String audioMsg) {
    }
}
