/*
 * Holds one room's settings in a process-wide singleton. getRoomInformation reads the room
 * properties JSON from TKRoomManager and copies each setting into a field, reshaping a few on the
 * way: the layout, the double-camera flag, the pull URL and the class-over URL. The rest of the
 * class is getters and setters over those fields, which keep their defaults until that read runs.
 * The same read also pushes state outward: switches into FunctionSetManage, the serial and own
 * peer id into WhiteBoardManager, and chairmanControl into TkLiveControler. cancelRoomInformation
 * puts defaults back for only the fields it lists.
 */
package com.rennelix.room;

import android.content.Context;
import android.text.TextUtils;

import com.TKLiveUISDK.R;
import com.talmeno.manage.WhiteBoardManager;
import com.zalnotra.entity.RewardTilte;
import com.zalnotra.entity.Trophy;
import com.zalnotra.tools.FunctionSetManage;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.velmeren.room.entity.TK_VIDEO_STREAM_TYPE;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;

public class TkLiveInfo {
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built object.
     */
    private static volatile TkLiveInfo mInstance;
    public JSONObject bigClassRoom;
    private String _skinId;
    private String _skinResource;
    private String _tplId;
    public int screenInterval;
    public String parentId;
    public String parentSerial;
    public String childrenId;
    public String childrenSerial;

    public int mobileNotSupportEnter; // 移动设备能否进入教室

    /**
     * Stays 4:3 unless the room type is 4 or 8 and both videowidth and videoheight are present.
     */
    private int wid_ratio = 4;//教室视频窗口比例
    private int hid_ratio = 3;
    public boolean isHasScreenShot = false;  //是否有截屏
    /**
     * -1 marks "not read yet"; a read replaces it with optInt, which gives 0 when maxvideo is
     * missing.
     */
    private int maxVideo = -1;
    private int videoSize = 7;
    private int roomType = -1;
    private String serial;
    private String roomName;
    private int rtmpExternalSource; //是否为第三方推流

    private Boolean helpaType = false;
    private String colourid;
    public String skinTime; //皮肤请求时间较对
    public String warmVideo; // 暖场视频
    private int num_display = 0;//是否显示在线人数
    public String beforeStart = "";//课前释义页面获取
    public long starttime = 0;//判断是否开始上课了
    private long endtime;                //直播结束时间
    private int roomlayout = 0; // 当前roomlayout
    private int oldRoomLayout = 0; //用来记录房间原来的roomlayout
    private String backgroundimg; //直播详情背景图

    private String helpaddress = "";//帮助地址
    private String classoverurl = ""; //下课页面
    public String breakurl; //中断页面
    private String leaveclassurl = ""; //离开教室页面
    private String _MP3Url;   //MP3地址
    private int islanguagepack = 0;     //是否是语言包教室

    private int coursemaxsize = 0;//当前课件限制

    private String introduceName;
    private String questionName;
    private String chatName;
    private String adLinkUrl;

    private boolean isDoubleShot = false;
    private String imgsize = "0";//logo尺寸大小
    private String opacity = "0";//logo透明度
    private String position = "1";//logo位置
    private String liveIntroduction;// 直播详情介绍
    private int delayOverMin = 0;  //   自动下课时间

    private String backgroundcolor;
    private String headerBackgroundColor = "#00000000";//头部背景色
    private String shadeicon = "0";

    private String whiteboardcolor; //白板背景色
    public int onWhiteBoardMaxVideo; //白板上可显示的视频数量

    private String liveRtmp = "";         //rtmp直播流地址

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static TkLiveInfo getInstance() {
        if (mInstance == null) {
            synchronized (TkLiveInfo.class) {
                if (mInstance == null) {
                    mInstance = new TkLiveInfo();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only getInstance calls this, while mInstance is still null; after resetInstance clears it, a
     * fresh instance can be built again.
     */
    private TkLiveInfo() {
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    /**
     * Does nothing when the room has no properties. It expects the local user to already exist in
     * TKRoomManager, because that user's peer id is read directly for the whiteboard.
     */
    public void getRoomInformation() {
        JSONObject config = TKRoomManager.getInstance().getRoomProperties();
        if (config != null) {
            this.maxVideo = config.optInt("maxvideo");
            this.islanguagepack = config.optInt("islanguagepack");
            this.roomlayout = config.optInt("roomlayout");
            // Keeps the raw layout from the config, because roomlayout is remapped further down.
            this.oldRoomLayout = config.optInt("roomlayout");
            this.coursemaxsize = config.optInt("coursemaxsize");
            JSONArray titles = config.optJSONArray("rewardtitle");
            // A missing array gives a new empty ArrayList; otherwise Arrays.asList wraps the
            // parsed array in a fixed-size list, so callers of getRewardTilteList cannot add to or
            // remove from it.
            rewardTilteList = titles == null ? new ArrayList<>() : Arrays.asList(new Gson().fromJson(titles.toString(), RewardTilte[].class));
            // trophyList is final, so it is cleared and refilled; without the clear, a second read
            // would append the trophies again.
            trophyList.clear();
            JSONArray trophies = config.optJSONArray("trophy");
            for (int i = 0; trophies != null && i < trophies.length(); i++) {
                trophyList.add(new Gson().fromJson(trophies.optString(i), Trophy.class));
            }
            // optString gives an empty string, not null, for a missing key, so an absent setting
            // leaves the previous TkLiveControler value in place.
            String chairmanControl = config.optString("chairmancontrol");
            if (chairmanControl != null && !chairmanControl.isEmpty()) {
                TkLiveControler.chairmanControl = chairmanControl;
            }
            // && binds tighter than ||. The flag is false only when both keys are absent, or both
            // are present and both are 0. For example, tea_dual_cameras=0 with no stu_dual_cameras
            // fails both sides, so isDoubleShot becomes true.
            if (!config.has("tea_dual_cameras") && !config.has("stu_dual_cameras")
                    || config.has("tea_dual_cameras") && config.optInt("tea_dual_cameras") == 0
                    && config.has("stu_dual_cameras") && config.optInt("stu_dual_cameras") == 0) {
                isDoubleShot = false;
            } else {
                isDoubleShot = true;
            }
            FunctionSetManage.getInstance().setHideLiveBigRoomPlayBackButton(TkLiveControler.isHideLiveBack());
            FunctionSetManage.getInstance().setHideViewFlipper(TkLiveControler.isHideUserFlipper());
            // Sharing is switched on exactly when TkLiveControler does not hide it.
            FunctionSetManage.getInstance().setOpenUmengShare(TkLiveControler.isHideLiveShare() == false);
            // The four ids are replaced only when the object is present; otherwise values from an
            // earlier read remain.
            if(config.has("bigClassRoom") && config.optJSONObject("bigClassRoom") != null) {
                bigClassRoom = config.optJSONObject("bigClassRoom");
                parentId = bigClassRoom.optString("parentId");
                childrenId = bigClassRoom.optString("childrenId");
                parentSerial = bigClassRoom.optString("parentSerial");
                childrenSerial = bigClassRoom.optString("childrenSerial");
            }


            // Only a positive interval turns screenshots on; 0, a negative value or a missing key
            // gives interval 0 and false.
            if (config.has("screenInterval") && config.optInt("screenInterval") > 0) {
                screenInterval = config.optInt("screenInterval");
                isHasScreenShot = true;
            } else {
                screenInterval = 0;
                isHasScreenShot = false;
            }
            // Kept only when positive, so any other value is stored as 0.
            if (config.has("mobileNotSupportEnter") && config.optInt("mobileNotSupportEnter") > 0) {
                mobileNotSupportEnter = config.optInt("mobileNotSupportEnter");
            } else {
                mobileNotSupportEnter = 0;
            }
            if (config.has("WdMaxVideoNum")) {
                onWhiteBoardMaxVideo = config.optInt("WdMaxVideoNum");
            }
            this.roomType = config.optInt("roomtype");
            // Custom video proportions apply only to room types 4 and 8.
            if (this.roomType == 4 || this.roomType == 8) {
                if (config.has("videoheight") && config.has("videowidth")) {
                    wid_ratio = config.optInt("videowidth");
                    hid_ratio = config.optInt("videoheight");
                }
            }
            this.serial = config.optString("serial");
            // Prefers the webrtc address and falls back to rtmp when it is empty. A missing
            // pullurl leaves liveRtmp as it was.
            JSONObject pullurl = config.optJSONObject("pullurl");
            if (pullurl != null) {
                liveRtmp = pullurl.optString("webrtc");
                if (TextUtils.isEmpty(liveRtmp)) {
                    liveRtmp = pullurl.optString("rtmp");
                }
            }
            if (config.has("rtmp_external_source")) {
                rtmpExternalSource = config.optInt("rtmp_external_source");
            }
            this.helpaddress = config.optString("helpaddress");
            if (TextUtils.isEmpty(this.helpaddress)) {
                this.helpaddress = config.optString("helpcallbackurl");
            }
            // True unless the address contains the marker text, so an empty help address also
            // gives true.
            this.helpaType = !this.helpaddress.contains("ef_help_instance");
            WhiteBoardManager.getInstance().setSerial(serial);
            WhiteBoardManager.getInstance().setPeerId(TKRoomManager.getInstance().getMySelf().getPeerId());
            if (config.has("voicefile")) {
                this._MP3Url = config.optString("voicefile", "");
            }
            if (config.has("leaveclassurl")) {
                leaveclassurl = config.optString("leaveclassurl");
            }
            if (config.has("live_introduction")) {
                liveIntroduction = config.optString("live_introduction");
            }
            if (config.has("adLink")) {
                adLinkUrl = config.optString("adLink");
            }

            if (config.has("roomname")) {
                this.roomName = config.optString("roomname");
            }
            // 下课页面地址需要房间名，在读取房间名之后生成
            endClassPage(config.optString("classoverurl"));
            // The skin fields are set together only when all three keys exist, so they never come
            // from different reads.
            if (config.has("tplId") && config.has("skinId") && config.has("skinResource")) {
                _tplId = config.optString("tplId");//皮肤
                _skinId = config.optString("skinId");//皮肤
                _skinResource = config.optString("skinResource");
            }
            this.companyid = config.optString("companyid");

            if (config.has("whiteboardcolor")) {
                whiteboardcolor = config.optString("whiteboardcolor");
            }

            if (config.has("before_start")) {
                this.beforeStart = config.optString("before_start");
            }
            if (config.has("starttime")) {
                this.starttime = config.optLong("starttime");
            }
            this.colourid = config.optString("colourid");
            this.endtime = config.optLong("endtime");
            this.num_display = config.optInt("num_display");
            if (config.has("backgroundcolor")) {
                this.backgroundcolor = config.optString("backgroundcolor");
            }
            // Without this key, the logo keeps imgsize "0", opacity "0", position "1" and an empty
            // path.
            if (config.has("smallClassWatermark")) {
                this.imgsize = config.optJSONObject("smallClassWatermark").optString("imgsize");
                this.opacity = config.optJSONObject("smallClassWatermark").optString("opacity");
                this.position = config.optJSONObject("smallClassWatermark").optString("position");
                this.watermark_path = config.optJSONObject("smallClassWatermark").optString("watermark_path");
            }
            if (config.has("backgroundimg")) {
                this.backgroundimg = config.optString("backgroundimg");
            }
            if (config.has("shadeicon")) {
                this.shadeicon = config.optString("shadeicon");
            }
            // Empty tab names here make getChatName and its siblings fall back to localised
            // resource strings.
            if (config.has("chatTabNames")) {
                chatName = config.optJSONObject("chatTabNames").optString("chat_name");
                introduceName = config.optJSONObject("chatTabNames").optString("introduce_name");
                questionName = config.optJSONObject("chatTabNames").optString("question_name");
            }
            if (config.has("headerBackgroundColor")) {
                headerBackgroundColor = config.optString("headerBackgroundColor");
            }
            if (config.has("warmVideo")) {
                this.warmVideo = config.optString("warmVideo");  // 暖场视频
            }
            // 按房间类型和身份调整布局
            if (roomlayout == 8) {
                // Layout 8 stays 8 except for spectators, who get 4; layout 9 becomes 4 only in
                // room type 8 and otherwise stays 9.
                if (TKUserUtil.mySelf_isSpectator()) {
                    roomlayout = 4;
                }
            } else if (roomlayout == 9) {
                if (roomType == 8) {
                    roomlayout = 4;
                }
            } else if (roomlayout == 14) {
                // This is an else-if chain, so raw 14 becomes 15 and does not then reach the 15
                // branch; in room type 8 it ends at 15, not 10.
                roomlayout = 15;
            } else if (roomlayout == 15) {
                if (roomType == 8) {
                    roomlayout = 10;
                }
            } else {
                // Any layout other than 8, 9, 14 or 15 collapses to 0; for example, raw 3 gives 0
                // here while getOldRoomLayout still returns 3.
                roomlayout = 0;
            }

            if (config.has("delayOverMin")) {
                delayOverMin = config.optInt("delayOverMin");
            }
        }


    }


    /**
     * Gives an empty URL when the end-of-class page is turned off. A non-null
     * TkLiveVariable.classOverUrl wins over the room's own classoverurl. The serial and room name
     * are appended with "&" when the URL already has a "?", and with "?" otherwise; for example,
     * "end" with serial 123 and room A becomes "end?serial=123&roomName=A".
     */
    private void endClassPage(String cloudClassOverUrl) {
        if (!TkLiveVariable.isShowEndClassWebPage) {
            classoverurl = "";
            return;
        }
        if (TkLiveVariable.classOverUrl != null) {
            if (TkLiveVariable.classOverUrl.contains("?")) {
                // Serial and room name are read back through getInstance, which is this object
                // when called from getRoomInformation, so they must already be set.
                classoverurl = TkLiveVariable.classOverUrl + "&serial=" + TkLiveInfo.getInstance().getSerial() + "&roomName=" + TkLiveInfo.getInstance().getRoomName();
            } else {
                classoverurl = TkLiveVariable.classOverUrl + "?serial=" + TkLiveInfo.getInstance().getSerial() + "&roomName=" + TkLiveInfo.getInstance().getRoomName();
            }

        } else {
            // An empty cloud URL with no local override gives an empty URL rather than a bare
            // query string.
            if ((cloudClassOverUrl != null) && !cloudClassOverUrl.isEmpty()) {
                String separator = cloudClassOverUrl.contains("?") ? "&" : "?";
                classoverurl = cloudClassOverUrl + separator + "serial=" + TkLiveInfo.getInstance().getSerial() + "&roomName=" + TkLiveInfo.getInstance().getRoomName();
            } else {
                classoverurl = "";
            }
        }
    }

    public int getCoursemaxsize() {
        return coursemaxsize;
    }

    /**
     * Declared final and filled in place, so a list reference taken earlier sees later reads.
     */
    private final List<Trophy> trophyList = new ArrayList<>();

    private List<RewardTilte> rewardTilteList = new ArrayList<>();

    /** The reward titles a student can carry (id, name, icon), from the room's "rewardtitle" setting. */
    public List<RewardTilte> getRewardTilteList() {
        return rewardTilteList;
    }

    /** The room's trophies, one per entry of its "trophy" setting. */
    public List<Trophy> getTrophyList() {
        return trophyList;
    }

    /** The courseware size limit (coursemaxsize, in MB) in bytes. */
    public long getCourseMaxByteSize() {
        // The first 1024L turns the product into long arithmetic; 3000 MB gives 3,145,728,000
        // bytes, which would overflow an int.
        return coursemaxsize * 1024L * 1024L;
    }

    public void setCoursemaxsize(int coursemaxsize) {
        this.coursemaxsize = coursemaxsize;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getImgsize() {
        return imgsize;
    }

    public void setImgsize(String imgsize) {
        this.imgsize = imgsize;
    }

    public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public String getWarmVideo() {
        return warmVideo;
    }

    public void setWarmVideo(String warmVideo) {
        this.warmVideo = warmVideo;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public void setBackgroundcolor(String backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    public String getBackgroundimg() {
        return backgroundimg;
    }

    public void setBackgroundimg(String backgroundimg) {
        this.backgroundimg = backgroundimg;
    }

    public String getShadeicon() {
        return shadeicon;
    }

    public void setShadeicon(String shadeicon) {
        this.shadeicon = shadeicon;
    }

    public String getSkinTime() {
        return skinTime;
    }

    public void setSkinTime(String skinTime) {
        this.skinTime = skinTime;
    }

    public String getClassOverUrl() {
        return classoverurl;
    }

    public String getLeaveclassurl() {
        return leaveclassurl;
    }

    public String getBreakurl() {
        return breakurl;
    }

    public void setBreakurl(String breakurl) {
        this.breakurl = breakurl;
    }


    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }


    /**
     * The layout after the remapping in getRoomInformation; getOldRoomLayout gives the raw config
     * value.
     */
    public int getRoomlayout() {
        return roomlayout;
    }

    public int getOldRoomLayout() {
        return oldRoomLayout;
    }


    public String getWhiteboardcolor() {
        return whiteboardcolor;
    }

    public void setWhiteboardcolor(String whiteboardcolor) {
        this.whiteboardcolor = whiteboardcolor;
    }


    /**
     * Clears only the static reference; the next getInstance builds a new object with defaults,
     * while references already held keep the old one.
     */
    public void resetInstance() {
        mInstance = null;
    }

    public int getWid_ratio() {
        return wid_ratio;
    }

    public int getHid_ratio() {
        return hid_ratio;
    }

    private String companyid;

    public String getCompanyid() {
        return companyid;
    }

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }

    public int getMaxVideo() {
        return maxVideo;
    }

    /** Room type 4 is the large class (students join as spectators and go on stage). */
    public boolean isLargeLiveClass() {
        return roomType == 4;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getColourid() {
        return colourid;
    }

    private String watermark_path = "";//logo图片路径

    public String getWatermark_path() {
        return watermark_path;
    }

    public void setWatermark_path(String watermark_path) {
        this.watermark_path = watermark_path;
    }

    public String getSerial() {
        return serial;
    }

    public String get_MP3Url() {
        return _MP3Url;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public String get_tplId() {
        return _tplId;
    }

    public String get_skinId() {
        return _skinId;
    }

    public String get_skinResource() {
        return _skinResource;
    }

    public String getHelpaddress() {
        return helpaddress;
    }

    /**
     * True unless the help address contains the marker text checked in getRoomInformation.
     */
    public Boolean getHelpaType() {
        return helpaType;
    }

    public int getIslanguagepack() {
        return islanguagepack;
    }

    public boolean getDoubleShot() {
        return isDoubleShot;
    }

    public int getDelayOverMin() {
        return delayOverMin;
    }

    public String getLiveRtmp() {
        return liveRtmp;
    }

    public String getLiveIntroduction() {
        return liveIntroduction;
    }

    /**
     * The context is used only for the fallback, when the room gave no name or an empty one; the
     * same pattern holds for the two getters below.
     */
    public String getChatName(Context context){
        if (TextUtils.isEmpty(chatName)){
            return context.getString(R.string.tklive_old_chat);
        }else{
            return chatName;
        }
    }

    public String getIntroduceName(Context context){
        if (TextUtils.isEmpty(introduceName)){
            return context.getString(R.string.tk_live_detail);
        }else{
            return introduceName;
        }
    }

    public String getQuestionName(Context context){
        if (TextUtils.isEmpty(questionName)){
            return context.getString(R.string.tklive_container_qa_title);
        }else{
            return questionName;
        }
    }

    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    public void setAdLinkUrl(String adLinkUrl) {
        this.adLinkUrl = adLinkUrl;
    }

    public int getNum_display() {
        return num_display;
    }

    public void setNum_display(int num_display) {
        this.num_display = num_display;
    }

    /**
     * Restores the defaults for the fields listed here only; others, such as roomlayout,
     * trophyList, liveRtmp or leaveclassurl, keep their last values.
     */
    public void cancelRoomInformation() {
        wid_ratio = 4;
        hid_ratio = 3;
        maxVideo = -1;
        roomType = -1;
        helpaddress = "";
        introduceName = "";
        questionName = "";
        chatName = "";
        helpaType = false;
        islanguagepack = 0;
        serial = null;
        _MP3Url = null;
        roomName = null;
        _tplId = null;
        _skinId = null;
        _skinResource = null;
        companyid = null;
        delayOverMin = 0;
        liveIntroduction = "";
        classoverurl = "";
        rtmpExternalSource = 0;
    }

    /**
     * Only the exact value 1 counts; any other value from rtmp_external_source gives false.
     */
    public boolean isRtmpExternalSource(){
        return rtmpExternalSource == 1;
    }

    /**
     * With no user, this answers for the room alone. Otherwise the user must also not be the local
     * user and must be on the big video stream.
     */
    public boolean isRtmpExternalUser(RoomUser u){
        if (u == null){
            return getInstance().isRtmpExternalSource();
        }else {
            return getInstance().isRtmpExternalSource() && !TKUserUtil.isMyself(u.getPeerId()) && u.getStreamType() == TK_VIDEO_STREAM_TYPE.TK_VIDEO_STREAM_BIG;
        }
    }

}
