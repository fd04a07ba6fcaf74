/*
 * Receives download results: the status and body bytes on success or failure, and byte counts as
 * progress.
 */
package com.talmeno.http;

/** The answer of HttpHelp.downLoad. */
public interface DownLoadCallBack {
    void onSuccess(int statusCode, byte[] data);

    void onFailure(int statusCode, byte[] data, Throwable error);

    void onProgress(long bytesWritten, long totalSize);
}
