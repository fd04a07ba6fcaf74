// Stand-in for the repackaged loopj android-async-http JsonHttpResponseHandler (under
// com.talmeno.thirdpartysource): a 2xx JSON object goes to onSuccess, anything else to onFailure.
package com.talmeno.thirdpartysource.http;

import com.talmeno.thirdpartysource.httpclient.Header;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        try {
            // Only a JSON object reaches onSuccess here. An array or an empty body goes to the
            // string onFailure, where the library has success callbacks for arrays and for a null
            // object.
            onSuccess(statusCode, headers, new JSONObject(text));
        } catch (Exception e) {
            onFailure(statusCode, headers, text, e);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        String text = body == null ? null : new String(body, StandardCharsets.UTF_8);
        try {
            onFailure(statusCode, headers, error, text == null ? null : new JSONObject(text));
        } catch (Exception e) {
            onFailure(statusCode, headers, text, error);
        }
    }
}
