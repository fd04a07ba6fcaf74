/*
 * Posts the course panel's list, unbind and rename requests to the API URL built by the whiteboard
 * config. All three report through one shared listener. Each request starts from params(), which
 * adds the room serial and this user's peer id, and then goes through post(). post() passes a
 * reply with result 0 to the request's own handler, and sends any other result or HTTP failure to
 * onFailure. If no listener is set, replies are dropped.
 */
package com.zalnotra.net;

import com.talmeno.bean.ShareDoc;
import com.talmeno.http.HttpHelp;
import com.talmeno.http.ResponseCallBack;
import com.talmeno.manage.WhiteBoardConfig;
import com.talmeno.thirdpartysource.http.RequestParams;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.entity.SearchCourseBean;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;

/** The personal (type 1) and public (type 2) course lists of the course panel: pages, unbind, rename. */
public class CourseRequestUtil {
    private static final CourseRequestUtil INSTANCE = new CourseRequestUtil();
    /**
     * The one listener for all requests. A later setOnResponseCall replaces it, so a reply goes to
     * whichever listener is set when it arrives, not the one set when the request was made.
     */
    private onResponseCall responseCall;

    public interface onResponseCall {
        void onSuccess(List<SearchCourseBean> list, String index, int isLastPage, int pageCount);

        void onFailure(boolean isShowToast, String toastMsg);

        void onBindSuccess();
    }

    public static CourseRequestUtil getmInstance() {
        return INSTANCE;
    }

    public void setOnResponseCall(onResponseCall responseCall) {
        this.responseCall = responseCall;
    }

    public void onGetCourse(String key, String index, int size, String pid, int type) {
        RequestParams params = params();
        params.put("key", key);
        params.put("index", index);
        params.put("size", size);
        params.put("pid", pid);
        params.put("type", type);
        post("/ClientAPI/getcourselist", params, response -> {
            JSONObject data = response.optJSONObject("data");
            // Gson turns data.list into SearchCourseBean objects, and Arrays.asList wraps them as
            // a fixed-size list. index, isLastPage and pageCount come from the same data object
            // and fall back to an empty string or 0 when absent.
            SearchCourseBean[] list = new Gson().fromJson(data.optJSONArray("list").toString(), SearchCourseBean[].class);
            responseCall.onSuccess(Arrays.asList(list), data.optString("index"), data.optInt("isLastPage"), data.optInt("pageCount"));
        });
    }

    public void onCancleBindCourse(ShareDoc doc) {
        RequestParams params = params();
        params.put("fileid", doc.getFileid());
        // Unbind and rename both report success as onBindSuccess, so the listener cannot tell
        // which request finished.
        post("/ClientAPI/cancelbindcourse", params, response -> responseCall.onBindSuccess());
    }

    public void onRenameCourse(String fileid, String name) {
        RequestParams params = params();
        params.put("fileid", fileid);
        params.put("filename", name);
        post("/ClientAPI/renamecourse", params, response -> responseCall.onBindSuccess());
    }

    private static RequestParams params() {
        RequestParams params = new RequestParams();
        // serial is read from the room properties and is an empty string if the room has none.
        params.put("serial", TKRoomManager.getInstance().getRoomProperties().optString("serial"));
        params.put("userid", TKRoomManager.getInstance().getMySelf().getPeerId());
        return params;
    }

    private void post(String path, RequestParams params, Reply reply) {
        HttpHelp.getInstance().post(WhiteBoardConfig.getsInstance().apiUrl(path), params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                if (responseCall == null) return;
                // result defaults to -1, so a reply without a result field counts as a failure.
                // Its msg, or an empty string if absent, is passed for the toast.
                if (response.optInt("result", -1) == 0) reply.on(response);
                else responseCall.onFailure(true, response.optString("msg"));
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
                // On a transport failure the toast text is just the HTTP status code as a string,
                // for example "500".
                if (responseCall != null) responseCall.onFailure(true, String.valueOf(statusCode));
            }
        });
    }

    private interface Reply {
        void on(JSONObject response);
    }
}
