/*
 * Callbacks for the stages of a video download: start, progress, stop, finish and error. Progress,
 * stop and finish carry the cached-video bean, and hlsKeyVerify takes no arguments.
 */
package com.obnovex.cloudplayer.corelibrary.listener;

import com.obnovex.cloudplayer.corelibrary.entity.XtCloudCatchVideoBean;

public interface XtCloudDownLoadListener {
    void onDownloadStart();

    void onDownloadProgress(XtCloudCatchVideoBean bean);

    void onDownloadStop(XtCloudCatchVideoBean bean);

    void onDownloadFinish(XtCloudCatchVideoBean bean);

    void onDownloadError(int code, String msg);

    void hlsKeyVerify();
}
