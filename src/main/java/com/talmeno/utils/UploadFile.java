/*
 * Builds a form for one upload and then posts it. Call UploadOperation, then packageFile, then
 * start, because start posts whatever url and params hold at that moment. Only a reply with result
 * 0 reaches the listener; other replies and HTTP failures are only logged.
 */
package com.talmeno.utils;

import com.talmeno.http.HttpHelp;
import com.talmeno.http.ResponseCallBack;
import com.talmeno.thirdpartysource.http.RequestParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

/** One upload to the document server: the file and who sends it, posted as a form; result 0 is success. */
public class UploadFile {
    private String url;
    private final RequestParams params = new RequestParams();
    private onUploadListener listener;

    public interface onUploadListener {
        void onUploadSuccess(JSONObject jsonObject);
    }

    public void UploadOperation(String url) {
        this.url = url;
    }

    /** type: 1 a chat image, 2 a document; conversion 1: the server converts it to pages. */
    public void packageFile(String path, String serial, String peerId, String nickName, int conversion, int type) {
        // A missing file is logged, yet the remaining fields are still added, so the form is then
        // posted without filedata.
        try {
            params.put("filedata", new File(path));
        } catch (FileNotFoundException e) {
            TKLog.uploadLog("upload: no file " + path);
        }
        params.put("serial", serial);
        params.put("userid", peerId);
        params.put("sender", nickName);
        params.put("conversion", conversion);
        params.put("isconversiondone", 0);
        params.put("writedb", 1);
        // The name comes from the path alone, even when the file does not exist.
        params.put("fileoldname", new File(path).getName());
        params.put("type", type);
    }

    public void setOnUploadListener(onUploadListener listener) {
        this.listener = listener;
    }

    public void start() {
        HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                // A reply with no result reads as -1 and is logged as a failure; with no listener
                // set, even a result 0 reply takes the logging branch.
                if (response.optInt("result", -1) == 0 && listener != null) listener.onUploadSuccess(response);
                else TKLog.uploadLog("upload failed: " + response);
            }

            @Override
            public void failure(int statusCode, Throwable throwable, JSONObject response) {
                // HTTP failures log only the status code, and the listener is not called.
                TKLog.uploadLog("upload failed: " + statusCode);
            }
        });
    }
}
