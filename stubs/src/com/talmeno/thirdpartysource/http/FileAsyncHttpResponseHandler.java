// Stand-in for the repackaged loopj android-async-http FileAsyncHttpResponseHandler (under
// com.talmeno.thirdpartysource): the body is written to a file.
package com.talmeno.thirdpartysource.http;

import com.talmeno.thirdpartysource.httpclient.Header;

import java.io.File;
import java.nio.file.Files;

public abstract class FileAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    private final File file;

    public FileAsyncHttpResponseHandler(File file) {
        this.file = file;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, File file);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, File file);

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] body) {
        try {
            // Writes the file only on success, while the library streams every response body into
            // it, error responses included.
            Files.write(file.toPath(), body);
            onSuccess(statusCode, headers, file);
        } catch (Exception e) {
            onFailure(statusCode, headers, e, file);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        onFailure(statusCode, headers, error, file);
    }
}
