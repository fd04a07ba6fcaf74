/*
 * Starts live and playback room sessions from a query string or a parameter map and relays the
 * room SDK's results to the host app. A join first calls initTKRoom to set up the room manager and
 * observers. checkRoom then copies each parameter into the static TkLiveVariable fields, checks
 * them and asks TKRoomManager to join. The private joinPlayBackRoom does the same job through
 * TKPlayBackManager. The outcome comes back through joinRoomcallBack or onPlayBackRoomJson, which
 * open the room activity and report a numeric code to the registered JoinmeetingCallBack. The
 * remaining event methods forward to MeetingNotify only when one is set, and the join state on
 * TkLiveSession goes 1 on start, 2 on completion and 0 on leave or abort.
 */
package com.rennelix.room;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.TKLiveUISDK.R;
import com.talmeno.Config;
import com.talmeno.manage.WBSession;
import com.talmeno.utils.TKLog;
import com.rennelix.entity.CheckRoomBean;
import com.rennelix.entity.JoinRoomError4117Bean;
import com.rennelix.interfaces.JoinmeetingCallBack;
import com.rennelix.interfaces.MeetingNotify;
import com.zalnotra.tools.FunctionSetManage;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.rennelix.ui.activity.RenneLixActivity;
import com.rennelix.ui.activity.RenneLixVerticalActivity;
import com.rennelix.utils.DataUtil;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKNotificationCenter;
import com.velmeren.room.TKPlayBackManager;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.TKAppScene;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import static com.rennelix.room.TkLiveVariable.domain;
import static com.rennelix.room.TkLiveVariable.finalnickname;
import static com.rennelix.room.TkLiveVariable.host;
import static com.rennelix.room.TkLiveVariable.mobilenameNotOnList;
import static com.rennelix.room.TkLiveVariable.nickname;
import static com.rennelix.room.TkLiveVariable.param;
import static com.rennelix.room.TkLiveVariable.params;
import static com.rennelix.room.TkLiveVariable.password;
import static com.rennelix.room.TkLiveVariable.path;
import static com.rennelix.room.TkLiveVariable.port;
import static com.rennelix.room.TkLiveVariable.recordtitle;
import static com.rennelix.room.TkLiveVariable.serial;
import static com.rennelix.room.TkLiveVariable.servername;
import static com.rennelix.room.TkLiveVariable.tk_lowConsume;
import static com.rennelix.room.TkLiveVariable.tkversion;
import static com.rennelix.room.TkLiveVariable.userid;
import static com.rennelix.room.TkLiveVariable.userrole;

/**
 * 房间操作类，封装初始化房间流程，房间内监听等操作
 */

public class TkLiveEngine {

/**
 * Default server host, used when the parameters carry no String "host". Because it is static, a
 * host given in one call stays in effect for later calls that omit it, and it also survives
 * resetInstance.
 */
public static   String webServer  = "global.liveroom.example";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built engine.
     */
    private volatile static TkLiveEngine mInstance;
    private MeetingNotify notify;
    private JoinmeetingCallBack callBack;
    private Activity activity;
    private   CheckRoomBean checkRoomBean;
  private   Gson gson;
    /**
     * Playback room type, 3 unless a playback join supplies a numeric "type". The value is kept
     * between calls, and the private joinPlayBackRoom leaves it out of the options only when it is
     * -1.
     */
    private int type = 3;
    private  int REQUEST_CODED = 4;
    /**
     * code and errMsg are saved only when a join succeeds (code 0). checkPermissionsFinshJoinRoom
     * reads them afterwards to choose its routing and its callback code.
     */
    private int code;
    private String errMsg;
    /**
     * Building a second engine while the singleton is held throws, so getInstance is the only way
     * to get one.
     */
    private TkLiveEngine() {
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }


    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the null check
     * is repeated inside it in case another thread has just built one.
     */
    public static TkLiveEngine getInstance() {
        if (mInstance == null) {
            synchronized (TkLiveEngine.class) {
                if (mInstance == null) {
                    mInstance = new TkLiveEngine();
                }
            }
        }
        return mInstance;
    }
    /**
     * Stays null until room properties are parsed, after a 3003 result, a successful join or a
     * successful playback join.
     */
    public CheckRoomBean getCheckRoomBean() {
        return checkRoomBean;
    }
    /**
     * Clears activity and callBack and drops the singleton, so the next getInstance builds a new
     * engine. notify and the join fields stay on the old object, and the static TkLiveVariable
     * values are not touched.
     */
    public void  resetInstance() {
        activity = null;
        callBack = null;
      mInstance = null;
    }
    /**
     * @param activity 调用的当前Activty
     * @param map      请求的参数
     */
    public void joinRoom(Activity activity, Map<String, Object> map) {
        // The activity is kept for the asynchronous join callbacks, which do nothing while it is
        // null.
        this.activity = activity;
        TkLiveSession.getInstance().setJoinRoomState(1);
        String h5docpar_value = "";
        Object h5docpar = map.get("h5docpar");
        if (h5docpar instanceof String) {
            h5docpar_value = (String) map.get("h5docpar");
        }
        // A non-String h5docpar becomes an empty string here. The caller's map is changed in
        // place, so checkRoom later reads the decoded value.
        h5docpar_value = Uri.decode(h5docpar_value);
        map.put("h5docpar", h5docpar_value);
        // initTKRoom has to run before checkRoom, because checkRoom ends by calling
        // TKRoomManager.joinRoom on the manager configured there. Passing false means the password
        // rule in checkRoom applies.
        initTKRoom(activity, map);
        checkRoom(activity, map, false);
    }
    /**
     * @param activity 调用的当前Activty
     * @param parStr   请求的原始url字符串
     */
    public void joinRoom(Activity activity, String parStr) {
        this.activity = activity;
        TkLiveSession.getInstance().setJoinRoomState(1);
        // Keys and values are decoded after splitting, so an encoded & or = stays inside its value.
        // For "a=b=c", key a maps to "b".
        String[] str = parStr.split("&");
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < str.length; i++) {
            String[] mapKeyValue = str[i].split("=");
            // Pairs with no value are dropped: "a=" splits to just ["a"] because split removes
            // trailing empty strings, and "a" alone has length 1.
            if (mapKeyValue.length > 1) {
                map.put(Uri.decode(mapKeyValue[0]), Uri.decode(mapKeyValue[1]));
            }
        }
        if (map.containsKey("path")) {
            String path = "https://" + map.get("path");
            map.put("path", path);
        }
        if (map.containsKey("pid")) {
            // The URL form names the user id "pid". It is renamed to "userid", which is the key
            // checkRoom reads.
            map.put("userid", map.get("pid"));
            map.remove("pid");
        }
        initTKRoom(activity, map);
        // true marks the join as coming from a URL, which lets a role other than 2 or 6 join
        // without a password.
        checkRoom(activity, map, true);
    }

    public void initTKRoom(Activity ac, Map<String, Object> map) {
        // Releases any earlier whiteboard session before the room manager is set up again, so
        // observers from a previous room do not carry over.
        WBSession.getInstance().onRelease();
        Object type = map.get("port");
        if (type instanceof Integer) {
            // The port accepts an Integer or an all-digit String. With "8443" the port becomes
            // 8443. A missing key, "-1" or "80a" leaves the static port at its previous value.
            port = (int) map.get("port");
        } else if (type instanceof String) {
            String strNum = (String) map.get("port");
            if (strNum.matches("[0-9]+")) {
                port = Integer.parseInt((String) map.get("port"));
            }
        }
        SharedPreferences sharePreferences = ac.getSharedPreferences("RoomNuberAndNick", Activity.MODE_PRIVATE);
        // Preview mode is on unless the "RoomNuberAndNick" preferences have set it to false. The
        // same flag is read again in checkPermissionsFinshJoinRoom to choose a route.
        boolean isPreview = sharePreferences.getBoolean("isPreview", true);
        Map<String, Object> roomsetting = new HashMap<String, Object>();
        // Settings handed to TKRoomManager.init: up to 5 reconnects, the UI version, whether
        // check-room should stop for preview, automatic camera close, secure sockets, and no room
        // file download.
        roomsetting.put(TKRoomManager.max_reconnect_count, 5);
        roomsetting.put(TKRoomManager.tkUiVersion, Tools.getVersion());
        roomsetting.put(TKRoomManager.tkCheckroomInterrupt, isPreview);
        roomsetting.put(TKRoomManager.tkAutoCloseCamera, true);
        roomsetting.put(TKRoomManager.useSecureSocket, true);
        roomsetting.put(TKRoomManager.tkGetRoomFile, false);
        roomsetting.put("tk_ui_uniform_version", "15");


        // init runs before the observer registrations below, so TkLiveSession receives room and
        // media-frame events from the freshly configured manager.
        TKRoomManager.getInstance().init(ac.getApplicationContext(), "obnovex", roomsetting);
        TKRoomManager.getInstance().registerRoomObserver(TkLiveSession.getInstance());
        TKRoomManager.getInstance().registerMediaFrameObserver(TkLiveSession.getInstance());
        WBSession.getInstance().addobservers(ac);
        String txlicenceUrl = FunctionSetManage.getInstance().getTxLicenceUrl();
        String txlicenceKey = FunctionSetManage.getInstance().getTxLicenceKey();
        // The Tencent live licence is set only when both its URL and its key are non-empty. Its
        // load result is only logged.
        if (!TextUtils.isEmpty(txlicenceUrl) && !TextUtils.isEmpty(txlicenceKey)) {
            TXLiveBase.getInstance().setLicence(ac, txlicenceUrl, txlicenceKey);
            TXLiveBase.setListener(new TXLiveBaseListener() {
                @Override
                public void onLicenceLoaded(int result, String reason) {
                    TKLog.uploadLog("onLicenceLoaded: result:" + result + ", reason:" + reason);
                }
            });
        }
    }

    /**
     * Unlike the String form of joinRoom, keys and values here are not URI-decoded and "pid" is
     * not renamed. Every field missing from the query is reset to an empty string, so values from
     * an earlier room do not leak into this one.
     */
    public void joinPlayBackRoom(Activity activity, String parStr) {
        this.activity = activity;
        TkLiveSession.getInstance().setJoinRoomState(1);
        String[] str = parStr.split("&");
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < str.length; i++) {
            String[] mapKeyValue = str[i].split("=");
            if (mapKeyValue.length > 1) {
                map.put(mapKeyValue[0], mapKeyValue[1]);
            }
        }
        Object hostObj = map.get("host");
        if (hostObj instanceof String) {
            webServer = (String) map.get("host");
        }
        // host is taken from the map's "host" when present, otherwise from the last webServer
        // value.
        host = webServer;
        if (map.containsKey("path")) {
            String path = "https://" + map.get("path");
            map.put("path", path);
        }
        initTKRoom(activity, map);
        Object serialObj = map.get("serial");
        if (serialObj instanceof String) {
            serial = (String) map.get("serial");
        } else {
            serial = "";
        }
        Object nicknameObj = map.get("nickname");
        if (nicknameObj instanceof String) {
            nickname = (String) map.get("nickname");
        } else {
            nickname = "";
        }

        Object useridObj = map.get("userid");
        if (useridObj instanceof String) {
            userid = (String) map.get("userid");
        } else {
            userid = "";
        }

        Object passwordObj = map.get("password");
        if (passwordObj instanceof String) {
            password = (String) map.get("password");
        } else {
            password = "";
        }
        Object paramObj = map.get("param");
        if (paramObj instanceof String) {
            param = (String) map.get("param");
        } else {
            param = "";
        }
        Object domainObj = map.get("domain");
        if (domainObj instanceof String) {
            domain = (String) map.get("domain");
        } else {
            domain = "";
        }
        // The URI-encoded nickname is the value the playback join later sends as "servername".
        finalnickname = Uri.encode(nickname);
        Object pathObj = map.get("path");
        if (pathObj instanceof String) {
            path = (String) map.get("path");
        } else {
            path = "";
        }
        Object recordtitleObj = map.get("recordtitle");
        if (recordtitleObj instanceof String) {
            recordtitle = (String) map.get("recordtitle");
        } else {
            recordtitle = "";
        }
        // A missing "type" key, or a non-numeric one such as "abc", keeps the previous type, while
        // "5" sets it to 5.
        if (map.containsKey("type")) {
            Object typeObj = map.get("type");
            if (typeObj instanceof Integer) {
                type = (int) map.get("type");
            } else if (typeObj instanceof String) {
                String strNum = (String) map.get("type");
                if (strNum.matches("[0-9]+")) {
                    type = Integer.parseInt((String) map.get("type") + "");
                }
            }
        }
        // This String form starts the playback join without checking serial or recordtitle, which
        // the map form below requires.
        TkLiveCheck.getInstance().getmobilename(host, port);
        joinPlayBackRoom();
    }

    /**
     * The map form does not set the join state itself. The private joinPlayBackRoom sets it to 1
     * once the checks below pass.
     */
    public void joinPlayBackRoom(Activity activity, Map<String, Object> map) {
        this.activity = activity;
        Object hostObj = map.get("host");
        if (hostObj instanceof String) {
            webServer = (String) map.get("host");
        }
        host = webServer;
        if (map.containsKey("path")) {
            String path = "https://" + map.get("path");
            map.put("path", path);
        }
        initTKRoom(activity, map);
        Object serialObj = map.get("serial");
        if (serialObj instanceof String) {
            serial = (String) map.get("serial");
        } else {
            serial = "";
        }
        Object nicknameObj = map.get("nickname");
        if (nicknameObj instanceof String) {
            nickname = (String) map.get("nickname");
        } else {
            nickname = "";
        }

        Object useridObj = map.get("userid");
        if (useridObj instanceof String) {
            userid = (String) map.get("userid");
        } else {
            userid = "";
        }

        Object passwordObj = map.get("password");
        if (passwordObj instanceof String) {
            password = (String) map.get("password");
        } else {
            password = "";
        }

        Object paramObj = map.get("param");
        if (paramObj instanceof String) {
            param = (String) map.get("param");
        } else {
            param = "";
        }
        Object domainObj = map.get("domain");
        if (domainObj instanceof String) {
            domain = (String) map.get("domain");
        } else {
            domain = "";
        }

        finalnickname = Uri.encode(nickname);
        Object pathObj = map.get("path");
        if (pathObj instanceof String) {
            path = (String) map.get("path");
        } else {
            path = "";
        }
        Object recordtitleObj = map.get("recordtitle");
        if (recordtitleObj instanceof String) {
            recordtitle = (String) map.get("recordtitle");
        } else {
            recordtitle = "";
        }
        if (map.containsKey("type")) {
            Object typeObj = map.get("type");
            if (typeObj instanceof Integer) {
                type = (int) map.get("type");
            } else if (typeObj instanceof String) {
                String strNum = (String) map.get("type");
                if (strNum.matches("[0-9]+")) {
                    type = Integer.parseInt((String) map.get("type") + "");
                }
            }
        }
        // A missing serial or recording title stops the join with code 63, or with a toast when no
        // callback is registered.
        if (TextUtils.isEmpty(serial) || TextUtils.isEmpty(recordtitle)) {
            if (callBack != null) {
                callBack.callBack(63);
            } else {
                TKToast.showToast(activity, activity.getString(R.string.tklive_checkmeeting_error_63), Toast.LENGTH_SHORT);
            }
            return;
        }
        TkLiveCheck.getInstance().getmobilename(host, port);
        joinPlayBackRoom();
    }

    /**
     * 所有参数验证
     */
    public void checkRoom(final Activity activity, Map<String, Object> map, boolean fromUrl) {
        Object isRequirePassword = map.get("isRequirePassword");
        if (isRequirePassword instanceof String) {
            isRequirePassword = (String) map.get("isRequirePassword");
        } else {
            isRequirePassword = "";
        }
        Object clientType = map.get("clientType");
        // Turned into a string for the options. A non-String value has already become "", so the
        // field is never "null".
        TkLiveVariable.isRequirePassword = isRequirePassword + "";

        Object hostObj = map.get("host");
        if (hostObj instanceof String) {
            webServer = (String) map.get("host");
        }
        host = webServer;
        Object serialObj = map.get("serial");
        if (serialObj instanceof String) {
            serial = (String) map.get("serial");
        } else {
            serial = "";
        }
        Object nicknameObj = map.get("nickname");
        if (nicknameObj instanceof String) {
            nickname = (String) map.get("nickname");
        } else {
            nickname = "";
        }
        Object useridObj = map.get("userid");
        if (useridObj instanceof String) {
            userid = (String) map.get("userid");
        } else {
            userid = "";
        }
        Object passwordObj = map.get("password");
        if (passwordObj instanceof String) {
            password = (String) map.get("password");
        } else {
            password = "";
        }
        Object paramObj = map.get("param");
        if (paramObj instanceof String) {
            param = (String) map.get("param");
        } else {
            param = "";
        }
        Object domainObj = map.get("domain");
        if (domainObj instanceof String) {
            domain = (String) map.get("domain");
        } else {
            domain = "";
        }
        Object servernameObj = map.get("servername");
        if (servernameObj instanceof String) {
            servername = (String) map.get("servername");
        } else {
            servername = "";
        }
        Object pathObj = map.get("path");
        if (pathObj instanceof String) {
            path = (String) map.get("path");
        } else {
            path = "";
        }
        if (clientType instanceof String) {
            TkLiveVariable.clientType = (String) map.get("clientType");
        } else {
            // When no String clientType is given it defaults to "2".
            TkLiveVariable.clientType = "2";
        }
        finalnickname = Uri.encode(nickname);
        // The protocol version "17" and low-consumption flag "1" are fixed here for every live
        // join, whatever the map contains.
        tkversion = "17";

        tk_lowConsume = "1";

        String h5doc = "";
        Object h5docparObj = map.get("h5docpar");
        if (h5docparObj instanceof String) {
            h5doc = (String) map.get("h5docpar");
        }
        // The h5 document parameter goes to WBSession before the join so the whiteboard can use
        // it, and is "" when absent.
        WBSession.getInstance().setH5docpar(h5doc);
        //进房间前检测踢出
        int logintype = 2;

        if (map.containsKey("userrole")) {
            Object loginTypeObj = map.get("userrole");
            if (loginTypeObj instanceof Integer) {
                logintype = (int) map.get("userrole");
            } else if (loginTypeObj instanceof String) {
                String loginTypeString = (String) map.get("userrole");
                if (loginTypeString.matches("[0-9]+")) {
                    logintype = Integer.parseInt((String) map.get("userrole"));
                }
            }
        } else if (map.containsKey("logintype")) {
            Object loginTypeObj = map.get("logintype");
            if (loginTypeObj instanceof Integer) {
                logintype = (int) map.get("logintype");
            } else if (loginTypeObj instanceof String) {
                String loginTypeString = (String) map.get("logintype");
                if (loginTypeString.matches("[0-9]+")) {
                    logintype = Integer.parseInt((String) map.get("logintype"));
                }
            }
        } else {
            if (callBack != null) {
                callBack.callBack(63);
            } else {
                TKToast.showToast(activity, activity.getString(R.string.tklive_checkmeeting_error_63), Toast.LENGTH_SHORT);
            }
            return;
        }
        userrole = logintype;
        TkLiveCheck.getInstance().getmobilename(host, port);
        Map<String, Object> options = new HashMap<>();
        // param is never null here because it was just set from the map, so an empty value is
        // simply left out of the options.
        if (!param.isEmpty()) {
            options.put("param", param);
        }
        options.put("password", password);
        options.put("serial", serial);
        options.put("userrole", logintype);
        options.put("userid", userid);
        options.put("nickname", nickname);
        options.put("tk_version", tkversion);

        options.put("tk_lowConsume", tk_lowConsume);
        options.put("isRequirePassword", TkLiveVariable.isRequirePassword);
        options.put("clientType", TkLiveVariable.clientType);
        options.put("mobilenameOnList", mobilenameNotOnList);
        if (domain != null && !domain.isEmpty()) {
            options.put("domain", domain);
        }
        if (servername != null && !servername.isEmpty()) {
            options.put("servername", servername);
        }
        // Only roles 2 and 6 are checked against an earlier kick-out from this serial. A hit shows
        // a toast and reports code 100 when a callback is set.
        if ((logintype == 2 || logintype == 6) && TkLiveCheck.getInstance().checkKickOut(activity, serial)) {
            TKToast.showToast(activity, activity.getString(R.string.tklive_kick_out), Toast.LENGTH_SHORT);
            if (callBack != null) {
                callBack.callBack(100);
            }
            return;
        }
        // A nickname and a room serial are required, otherwise code 63 is reported.
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(serial)) {
            if (callBack != null) {
                callBack.callBack(63);
            } else {
                TKToast.showToast(activity, activity.getString(R.string.tklive_checkmeeting_error_63), Toast.LENGTH_SHORT);
            }
            return;
        }
        // A password is required only for roles other than 2 and 6 joining from a map. With role 0
        // and an empty password, a map join reports 4110, while the same values from a URL go on
        // to join.
        if (TextUtils.isEmpty(password) && (logintype != 2 && logintype != 6) && !fromUrl) {
            if (callBack != null) {
                callBack.callBack(4110);
            } else {
                TKToast.showToast(activity, activity.getString(R.string.tklive_checkmeeting_error_4110), Toast.LENGTH_SHORT);
            }
            return;
        }
        Map<String, Object> mapTemps = new HashMap<String, Object>();
        UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        // The device type sent with the join is "AndroidTV" in television UI mode, otherwise
        // "AndroidPad" or "AndroidPhone" depending on Tools.isPad.
        switch (uiModeManager.getCurrentModeType()) {
            case Configuration.UI_MODE_TYPE_TELEVISION:
                mapTemps.put("devicetype", "AndroidTV");
                break;

            default:
                if (Tools.isPad(activity)) {
                    mapTemps.put("devicetype", "AndroidPad");
                } else {
                    mapTemps.put("devicetype", "AndroidPhone");
                }
                break;

        }

        mapTemps.put("giftnumber", 0);
        // BRAND and PRODUCT are joined with a dash, so "acme" and "x1" become "acme-x1".
        mapTemps.put("deviceModel", Build.BRAND + "-" + Build.PRODUCT);
        mapTemps.put(TKRoomManager.useSecureSocket, true);
        // With an empty host the method returns without joining and without reporting anything to
        // the callback.
        if (!TextUtils.isEmpty(host)) {
            Config.uriUrl = "";
            TKRoomManager.getInstance().joinRoom(host, port, nickname, options, mapTemps);

        }

    }

    /**
     * 暴露接口
     *
     * @param notify
     * @param callBack
     */
    public void regiestInterface(MeetingNotify notify, JoinmeetingCallBack callBack) {
        this.notify = notify;
        this.callBack = callBack;
    }

    public void setNotify(MeetingNotify notify) {
        this.notify = notify;
    }

    public void setCallBack(JoinmeetingCallBack callBack) {
        this.callBack = callBack;
    }
    /**
     * 进入房间回调
     *
     * @param code
     * @param errMsg

     */
    public void joinRoomcallBack(int code, String errMsg) {
        if (callBack != null && activity != null) {
            if (code == 0) {
                this.code = code;
                this.errMsg = errMsg;
                TKRoomManager.getInstance().setRoomScene(TKAppScene.TK_APP_SCENE_LIVE);
                // When the camera-disable feature is on, the local user's video state follows the
                // saved "tk_disablevideo" preference, which defaults to false.
                if (TkLiveControler.isDisablecamera()) {
                    SharedPreferences sharePreferences = activity.getSharedPreferences("RoomNuberAndNick", Activity.MODE_PRIVATE);
                    TKRoomManager.getInstance().getMySelf().setDisableVideo(sharePreferences.getBoolean("tk_disablevideo", false));
                }
                checkPermissionsFinshJoinRoom(activity);
            } else if (code == 3003){
                // For 3003 the room properties are parsed into checkRoomBean so getCheckRoomBean
                // can serve them afterwards, and the code is reported whatever the parse gives.
                if (TKRoomManager.getInstance().getRoomProperties() != null) {
                    try {
                         Gson gson = new Gson();
                        if (TKRoomManager.getInstance().getRoomProperties() != null) {
                             checkRoomBean = gson.fromJson(TKRoomManager.getInstance().getRoomProperties().toString(), CheckRoomBean.class);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (checkRoomBean != null && checkRoomBean.getShare() != null && checkRoomBean.getRoomtype() != null&&!checkRoomBean.getRoomlayout().equals("13")) {
                        callBack.callBack(code);
                    }else {
                        callBack.callBack(code);
                    }
                } else {
                    callBack.callBack(code);
                }
            }else if (code == 4117) {
                // 4117 is reported first. When errMsg is non-empty it is read as JSON holding the
                // time entry becomes possible, and that time is added to the toast text.
                callBack.callBack(code);
                if (errMsg == null) {
                    return;
                }
                if (errMsg.isEmpty()) {
                    return;
                }
                Gson gson = new Gson();
                String timeStr = DataUtil.stampToDate("" + gson.fromJson(errMsg, JoinRoomError4117Bean.class).getCan_enter_time());
                TKToast.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.tklive_checkmeeting_error_4117) + " " + timeStr);
            }
            // These three codes were reported above. Every other code is passed straight through.
            if (code != 3003&&code != 0&&code != 4117){
                callBack.callBack(code);
            }
        }
    }
    /**
     * 回放进入房间回调
     *
     * @param code
     * @param errMsg
     */
    public void onPlayBackRoomJson(int code, String errMsg) {
        if (callBack != null && activity != null) {
            if (code == 0) {
                 checkRoomBean = new Gson().fromJson(TKRoomManager.getInstance().getRoomProperties().toString(), CheckRoomBean.class);
                Intent intent = null;
                // 房间类型 8：直播；布局 10：竖屏
                if (TkLiveInfo.getInstance().getRoomType() == 8) {
                    if (TkLiveInfo.getInstance().getRoomlayout() == 10) {
                        intent = new Intent(activity, RenneLixVerticalActivity.class);
                    } else {
                        intent = new Intent(activity, RenneLixActivity.class);
                    }
                    if (checkRoomBean != null && checkRoomBean.getShare() != null) {

                        intent.putExtra("shareBean", checkRoomBean.getShare());
                    }
                }
                if (intent != null) {
                    activity.startActivity(intent);
                }
            }
            callBack.callBack(code);
        }
    }
    /**
     * 进入回放房间
     */
    private void joinPlayBackRoom() {
        TkLiveSession.getInstance().setJoinRoomState(1);
        HashMap<String, Object> options = new HashMap<String, Object>();
        if (param != null && !param.isEmpty()) {
            options.put("param", param);
        }
        if (domain != null && !domain.isEmpty()) {
            options.put("domain", domain);
        }
        if (finalnickname != null && !finalnickname.isEmpty()) {
            options.put("servername", finalnickname);
        }
        if (path != null && !path.isEmpty()) {
            options.put("playback", true);
        }
        if (!TextUtils.isEmpty(path)) {
            options.put("path", path);
        }
        // The stored type is added unless it is -1. Its default is 3.
        if (type != -1) {
            options.put("type", type);
        }
        options.put("password", password);
        options.put("nickname", nickname);
        options.put("mobilenameOnList", mobilenameNotOnList);
        options.put("serial", serial);
        options.put("userrole", userrole);
        options.put("recordtitle", recordtitle);
        // The options are also stored in the static params so other code can read the playback
        // parameters after the join.
        params = options;
        Map<String, Object> mapTemps = new HashMap<String, Object>();
        // As with live joins, nothing is sent and nothing is reported when host is empty.
        if (!TextUtils.isEmpty(host)) {
            Config.uriUrl = "";
            TKPlayBackManager.getInstance().joinPlayBackRoom(host, port, nickname, params, mapTemps);
        }
    }

    /**
     * This method and the ones below forward room events to MeetingNotify and do nothing when none
     * is registered.
     */
    public void kickout(int reason, String errorMessage) {
        if (notify != null) {
            notify.onKickOut(reason, errorMessage);
        }
    }

    public void warning(int warningCode) {
        if (notify != null) {
            notify.onWarning(warningCode);
        }
    }
    public void onClassBegin() {
        if (notify != null) {
            notify.onClassBegin();
        }
    }
    public void onOpenEyeProtection(boolean isopen) {
        if (notify != null) {
            notify.onOpenEyeProtection(isopen);
        }
    }
    public void onClassDismiss() {
        if (notify != null) {
            notify.onClassDismiss();
        }
    }
    /**
     * The join state drops back to 0 before the app is told the room was left.
     */
    public void leftRoomComplete() {
        TkLiveSession.getInstance().setJoinRoomState(0);
        if (notify != null) {
            notify.onLeftRoomComplete();
        }
    }

    public void onEnterRoomFailed(int reason, String errorMessage) {
        if (notify != null) {
            notify.onEnterRoomFailed(reason, errorMessage);
        }
    }
    /**
     * State 2 marks a finished join, after the 1 set when the join started.
     */
    public void joinRoomComplete() {
        TkLiveSession.getInstance().setJoinRoomState(2);
        if (notify != null) {
            notify.joinRoomComplete();
        }
    }
    public void onCameraDidOpenError() {
        if (notify != null) {
            notify.onCameraDidOpenError();
        }
    }
    /**
     * Only asks the room manager to leave. The join state becomes 0 once leftRoomComplete arrives.
     */
    public void roomLeave() {
        TKRoomManager.getInstance().leaveRoom();
    }

    /**
     * Runs after a successful live join. The routing below happens only when the saved errMsg is
     * "checkroom", which a null errMsg never equals. The saved code is reported exactly once on
     * every path.
     */
    public void checkPermissionsFinshJoinRoom(Activity activity) {
        boolean isPreview = activity.getSharedPreferences("RoomNuberAndNick", Activity.MODE_PRIVATE).getBoolean("isPreview", true);
        if ("checkroom".equals(errMsg)) {
            // 房间类型 8：直播；布局 10：竖屏
            if (TkLiveInfo.getInstance().getRoomType() == 8
                    && TkLiveInfo.getInstance().getRoomlayout() != 10
                    && TKUserUtil.mySelf_isTeacher()) {
                TKRoomManager.getInstance().leaveRoom();
                TKRoomManager.getInstance().registerRoomObserver(null);
                TkLiveSession.getInstance().onStop();
                TkLiveSession.getInstance().resetRoomSession();
                WBSession.getInstance().onRelease();
                TKRoomManager.getInstance().destroy();
                TKToast.customToast(activity, activity.getString(R.string.tklive_live_err));
                callBack.callBack(code);
                TkLiveSession.getInstance().setJoinRoomState(0);
                return;
            }

            // A teacher also cannot enter when the room reports mobileNotSupportEnter above 0. The
            // same teardown order applies before the code is reported.
            if (TkLiveInfo.getInstance().mobileNotSupportEnter > 0 && TKUserUtil.mySelf_isTeacher()) {
                TKRoomManager.getInstance().leaveRoom();
                TKRoomManager.getInstance().registerRoomObserver(null);
                TkLiveSession.getInstance().onStop();
                TkLiveSession.getInstance().resetRoomSession();
                WBSession.getInstance().onRelease();
                TKRoomManager.getInstance().destroy();
                TKToast.customToastFiveSecond(activity, activity.getString(R.string.tklive_app_not_support_teacher_suggest), 10000);
                callBack.callBack(code);
                TkLiveSession.getInstance().setJoinRoomState(0);
                return;
            }
            // In preview mode a user with role 4 posts notification 1024.
            if (isPreview&&TkLiveVariable.userrole==4) {
                TKNotificationCenter.getInstance().postNotificationName(1024);
            }
            // checkRoomBean is refreshed from the room properties when they exist, so the share
            // data passed to the activities below belongs to this room.
            try {
                if (TKRoomManager.getInstance().getRoomProperties() != null) {
                    gson = new Gson();
                    checkRoomBean = gson.fromJson(TKRoomManager.getInstance().getRoomProperties().toString(), CheckRoomBean.class);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // In a live room the activity again depends on the layout: 10 opens the vertical one,
            // any other layout the landscape one. A non-live room opens LiveClassActivity only
            // when it is a large live class.
            if (TkLiveInfo.getInstance().getRoomType() == 8) {//直播
                if (!isPreview) {
                    checkRoomBean = new Gson().fromJson(TKRoomManager.getInstance().getRoomProperties().toString(), CheckRoomBean.class);
                    Intent intent = null;
                    if (TkLiveInfo.getInstance().getRoomlayout() == 10) {
                        intent = new Intent(activity, RenneLixVerticalActivity.class);
                    } else {
                        intent = new Intent(activity, RenneLixActivity.class);
                    }
                    if (checkRoomBean != null && checkRoomBean.getShare() != null) {

                        intent.putExtra("shareBean", checkRoomBean.getShare());
                    }
                    activity.startActivity(intent);

                } else {//预览模式
                    // The preview path posts notification 1024 before opening the room, and adds
                    // the share extra whenever checkRoomBean exists.
                    TKNotificationCenter.getInstance().postNotificationName(1024);
                    Intent intent = null;
                    if (TkLiveInfo.getInstance().getRoomlayout() == 10) {
                        intent = new Intent(activity, RenneLixVerticalActivity.class);
                    } else {
                        intent = new Intent(activity, RenneLixActivity.class);
                    }
                    if (checkRoomBean != null) {
                        intent.putExtra("shareBean", checkRoomBean.getShare());
                    }
                    activity.startActivity(intent);
                }
            } else if (TkLiveInfo.getInstance().isLargeLiveClass()) {
                activity.startActivity(new Intent(activity, com.zalnotra.ui.activity.LiveClassActivity.class));
            }
        }
        // Reached for every errMsg other than the two teacher rejections, so the callback learns
        // the join result even when no activity was opened.
        callBack.callBack(code);

    }

    /** Plays a recorded video (a teacher's introduction, say) full screen. */
    public void joinRoomWithMediaUrl(Activity activity, String url) {
        // The URL is passed to the player as the "mp4Url" extra. No room is joined and no engine
        // state changes.
        activity.startActivity(new Intent(activity, com.zalnotra.weplayer.ui.PlayBackMp4Activity.class).putExtra("mp4Url", url));
    }
}
