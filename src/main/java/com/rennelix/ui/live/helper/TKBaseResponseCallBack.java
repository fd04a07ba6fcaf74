/*
 * Turns each server reply into one of two abstract hooks: a body whose integer result is 0 goes to
 * onSuccess as JSON text, and any other result or transport failure goes to onFailure.
 */
package com.rennelix.ui.live.helper;

import com.talmeno.http.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现 ResponseCallBack 接口，对返回结果做统一处理
 */

public abstract class TKBaseResponseCallBack implements ResponseCallBack{

    @Override
    public void success(int statusCode, JSONObject response) {
        try {
            // A missing or non-integer result throws JSONException, which is reported through
            // onFailure.
            int result = response.getInt("result");

            if(result == 0){
                onSuccess(response.toString());
            }else {
                onFailure(statusCode, "服务端返回失败");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(statusCode, e.getMessage());
        }
    }

    @Override
    public void failure(int statusCode, Throwable error, JSONObject response) {
        onFailure(statusCode, error.getMessage());
    }

    public abstract void onSuccess(String response);

    public abstract void onFailure(int statusCode, String error);
}
