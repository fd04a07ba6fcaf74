package com.talmeno.manage;

import android.webkit.WebView;

import com.talmeno.bean.ShareDoc;
import com.talmeno.bean.ShowPageBean;
import com.talmeno.common.GlobalToolsType;
import com.talmeno.common.Packager;
import com.talmeno.common.ToolsFormType;
import com.talmeno.common.ToolsPenType;
import com.talmeno.common.ToolsType;
import com.talmeno.fragment.FaceShareFragment;
import com.talmeno.fragment.WBFragment;
import com.talmeno.http.HttpHelp;
import com.talmeno.interfaces.IWBStateCallBack;
import com.talmeno.thirdpartysource.http.RequestParams;
import com.talmeno.utils.ChangeCourseFileUtil;
import com.talmeno.utils.PPTRemarkUtil;
import com.talmeno.utils.UploadFile;
import com.velmeren.room.TKRoomManager;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * The whiteboard: a web page in the WBFragment's WebView. This side keeps the fragments, the
 * screen's IWBStateCallBack, the tool settings (sent to the page), and the document server
 * (from the room's properties), where documents are uploaded and deleted.
 */
public class WhiteBoardConfig {
    private static final WhiteBoardConfig sInstance = new WhiteBoardConfig();
    private WBFragment wbFragment;
    private FaceShareFragment faceShareFragment;
    private IWBStateCallBack callBack;
    private int whiteBoardPosition;

    public static WhiteBoardConfig getsInstance() {
        return sInstance;
    }

    private JSONObject room() {
        JSONObject room = TKRoomManager.getInstance().getRoomProperties();
        return room == null ? new JSONObject() : room;
    }

    public String getFileServerUrl() {
        return room().optString("fileserver", room().optString("host"));
    }

    public int getFileServerPort() {
        return room().optInt("fileport", 443);
    }

    public String apiUrl(String path) {
        return "https://" + getFileServerUrl() + ":" + getFileServerPort() + path;
    }

    public void roomConnectionLost() {
    }

    public void clear() {
    }

    /** The whiteboard of a screen; the screen hears the page's actions and document changes. */
    public WBFragment createWhiteBoard(IWBStateCallBack callBack) {
        this.callBack = callBack;
        wbFragment = new WBFragment();
        return wbFragment;
    }

    /** The drawing layer over shared video and screens. */
    public FaceShareFragment CreateWhiteBoardView(int margin) {
        faceShareFragment = new FaceShareFragment();
        SharePadMgr.getInstance().mCurrentShareDoc = Packager.getShowPageBean(WhiteBoardManager.getInstance().getCurrentFileDoc());
        return faceShareFragment;
    }

    public WBFragment getWbFragment() {
        return wbFragment;
    }

    public WebView getWebView() {
        return wbFragment == null ? null : wbFragment.getWebView();
    }

    public java.util.List<ShareDoc> getDocList() {
        return WhiteBoardManager.getInstance().getDocList();
    }

    /** 0: the white board; other values: the transparent board, as the page reports it. */
    public int getWhiteBoardPosition() {
        return whiteBoardPosition;
    }

    public void setFaceShareSize(int width, int height) {
        toPage("resize", "{\"width\":" + width + ",\"height\":" + height + "}");
    }

    public void closeNewPptVideo() {
        toPage("closeNewPptVideo", "{}");
    }

    void showPage(ShowPageBean bean) {
        toPage("showPage", new Gson().toJson(bean));
    }

    void onZoom(boolean fullScreen) {
        if (callBack != null) callBack.onWhiteBoardZoom(fullScreen, fullScreen);
    }

    private void toPage(String action, String json) {
        if (wbFragment != null) wbFragment.nativeToWeb(action, json);
    }

    /** A page action (JSON) from the whiteboard page. */
    public void onPageAction(String json) {
        try {
            JSONObject action = new JSONObject(json);
            if (action.has("whiteBoardPosition")) whiteBoardPosition = action.optInt("whiteBoardPosition");
            if (action.has("selectMouse")) SharePadMgr.getInstance().selectMouse(action.optBoolean("selectMouse"));
            if (action.has("remark")) PPTRemarkUtil.getInstance().onRemark(action.optString("remark"));
        } catch (JSONException ignored) {
        }
        if (callBack != null) callBack.onWhiteBoardAction(json, true);
    }

    /** Shows the document on this device only. */
    public void localChangeDoc(ShareDoc doc) {
        if (doc.isMedia()) {
            WhiteBoardManager.getInstance().setCurrentMediaDoc(doc);
        } else {
            WhiteBoardManager.getInstance().setCurrentFileDoc(doc);
            SharePadMgr.getInstance().showCourseSelectPage(Packager.getShowPageBean(doc), false);
        }
        if (callBack != null) callBack.onRoomDocChange(false, false, doc);
    }

    /** A ShowPage from the room (data: a map or JSON text): the document its filedata names by file id (the blank board,
     *  one of the room's documents, else the one the filedata describes) is shown at its page, as localChangeDoc does. */
    public void onRoomShowPage(Object data) {
        try {
            JSONObject file = (data instanceof java.util.Map ? new JSONObject((java.util.Map) data) : new JSONObject(String.valueOf(data))).getJSONObject("filedata");
            ShareDoc doc = new Gson().fromJson(file.toString(), ShareDoc.class), named = doc.getFileid().equals("0") ? WhiteBoardManager.getInstance().getmBlankShareDoc() : null;
            for (ShareDoc each : getDocList()) if (each.getFileid().equals(doc.getFileid())) named = each;
            if (named != null) named.setCurrentPage(doc.getCurrentPage());
            localChangeDoc(named != null ? named : doc);
        } catch (JSONException ignored) {
        }
    }

    /** Class begun by this teacher: the file on her board (opened before class, to herself only) goes to the room at its page,
     *  to all and kept, as a page turned in class does; the blank board sends nothing. */
    public void onClassBegin() {
        ShareDoc doc = WhiteBoardManager.getInstance().getCurrentFileDoc();
        if (doc != WhiteBoardManager.getInstance().getmBlankShareDoc()) SharePadMgr.getInstance().showCourseSelectPage(Packager.getShowPageBean(doc), true);
    }

    /** Uploads a file to the room's documents; the new document joins the list and the screens hear of it. */
    public void uploadRoomFile(String serial, String path, boolean isClassBegin, int type) {
        UploadFile upload = new UploadFile();
        upload.UploadOperation(apiUrl("/ClientAPI/uploaddocument"));
        upload.packageFile(path, serial, TKRoomManager.getInstance().getMySelf().getPeerId(), TKRoomManager.getInstance().getMySelf().getNickName(), 1, type);
        upload.setOnUploadListener(json -> {
            ShareDoc doc = new Gson().fromJson(json.toString(), ShareDoc.class);
            WhiteBoardManager.getInstance().addDocList(doc);
            if (callBack != null) callBack.onRoomDocChange(false, false, doc);
            ChangeCourseFileUtil.onUploadSuccess();
        });
        upload.start();
    }

    /** Deletes a document of the room; a deleted document in use gives way to the blank whiteboard. */
    public void delRoomFile(ShareDoc doc, String serial, boolean isClassBegin) {
        RequestParams params = new RequestParams();
        params.put("serial", serial);
        params.put("fileid", doc.getFileid());
        HttpHelp.getInstance().post(apiUrl("/ClientAPI/delroomfile"), params, (statusCode, response) -> {
            if (response.optInt("result", -1) != 0) return;
            WhiteBoardManager manager = WhiteBoardManager.getInstance();
            manager.getDocList().remove(doc);
            boolean current = manager.getCurrentFileDoc() == doc;
            if (current) localChangeDoc(manager.getmBlankShareDoc());
            if (callBack != null) callBack.onRoomDocChange(current, true, doc);
        });
    }

    public void setToolsType(ToolsType type) {
        GlobalToolsType.global_type = type;
        toPage("tool", "{\"type\":\"" + type + "\"}");
    }

    public void setmToolsPenType(ToolsPenType type) {
        GlobalToolsType.global_pentype = type;
        toPage("tool", "{\"penType\":\"" + type + "\"}");
    }

    public void setmToolsFormType(ToolsFormType type) {
        GlobalToolsType.global_formtype = type;
        toPage("tool", "{\"formType\":\"" + type + "\"}");
    }

    private void tool(String key, int value) {
        toPage("tool", "{\"" + key + "\":" + value + "}");
    }

    public void setmToolsPenColor(int color) {
        tool("penColor", color);
    }

    public void setmToolsFontColor(int color) {
        tool("fontColor", color);
    }

    public void setmToolsFormColor(int color) {
        tool("formColor", color);
    }

    public void setmToolsPenProgress(int size) {
        tool("penSize", size);
    }

    public void setmToolsFontSize(int size) {
        tool("fontSize", size);
    }

    public void setmToolsFormWidth(int size) {
        tool("formSize", size);
    }

    public void setmToolsEraserWidth(int size) {
        tool("eraserSize", size);
    }

    /** hide: drawing on the page is off. */
    public void setHideDraw(boolean hide) {
        toPage("hideDraw", "{\"hide\":" + hide + "}");
    }

    /** visible: the page's top layer (the one that takes the touches) shows. */
    public void setVisibilityTop(boolean visible) {
        toPage("visibilityTop", "{\"visible\":" + visible + "}");
    }

    /** The page's address: the document server's whiteboard page, for this room and user. */
    public String whiteBoardUrl() {
        WBSession session = WBSession.getInstance();
        String url = apiUrl("/static/whiteboard/index.html") + "?serial=" + session.serial + "&peerid="
                + (TKRoomManager.getInstance().getMySelf() == null ? "" : TKRoomManager.getInstance().getMySelf().getPeerId());
        return session.h5docpar.isEmpty() ? url : url + "&" + session.h5docpar;
    }
}
