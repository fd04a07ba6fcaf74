/*
 * Like the byte download answer, but the body arrives as a file; a failure gives the status, the
 * file and the error.
 */
package com.talmeno.http;

import java.io.File;

/** The answer of HttpHelp.downLoadFile. */
public interface DownLoadFileCallBack {
    void onSuccess(int statusCode, File file);

    void onFailure(int statusCode, File file, Throwable error);

    void onProgress(long bytesWritten, long totalSize);
}
