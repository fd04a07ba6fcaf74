// Stand-in for the repackaged loopj android-async-http BinaryHttpResponseHandler (under
// com.talmeno.thirdpartysource): the body as bytes, refused unless its content type is allowed.
package com.talmeno.thirdpartysource.http;

public abstract class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {
    final String[] allowedContentTypes;

    public BinaryHttpResponseHandler(String[] allowedContentTypes) {
        this.allowedContentTypes = allowedContentTypes;
    }
}
