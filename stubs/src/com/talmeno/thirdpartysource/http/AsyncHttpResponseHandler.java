// Stand-in for the repackaged loopj android-async-http AsyncHttpResponseHandler (under
// com.talmeno.thirdpartysource): receives one response on the main thread.
package com.talmeno.thirdpartysource.http;

import com.talmeno.thirdpartysource.httpclient.Header;

public abstract class AsyncHttpResponseHandler {
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] body);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error);

    public void onProgress(long bytesWritten, long totalSize) {
    }
}
