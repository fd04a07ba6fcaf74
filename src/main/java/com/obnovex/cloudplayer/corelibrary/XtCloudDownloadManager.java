/*
 * A single shared instance caches a video for offline play. startDownload fetches the asset's
 * media details, wraps them in an XtCloudCatchVideoBean whose TXVodDownloadMediaInfo holds the
 * first play URL, and download streams that URL with OkHttp on a new thread into
 * catch/<assetId>.mp4. Progress, stop, error and finish are posted to the main looper, and finish
 * saves the bean through VideoCatchDBDao and records it in the asset map and the info list.
 * stopDownload cancels the registered Call, which the worker then reports as a stop. A listener
 * must be set before startDownload, which calls it without a check.
 */
package com.obnovex.cloudplayer.corelibrary;

import android.os.Handler;
import android.os.Looper;

import com.obnovex.cloudplayer.corelibrary.entity.VideoInfoEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoParams;
import com.obnovex.cloudplayer.corelibrary.entity.XtCloudCatchVideoBean;
import com.obnovex.cloudplayer.corelibrary.entity.XtCloudDownVideoInfo;
import com.obnovex.cloudplayer.corelibrary.http.HttpUtils;
import com.obnovex.cloudplayer.corelibrary.listener.XtCloudDownLoadListener;
import com.obnovex.cloudplayer.corelibrary.utils.StringUtils;
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Offline cache: downloads a video's first play address into the cache folder, keeps the cached
 * videos by asset id (VideoCatchDBDao fills the map at start) and stores them in SQLite.
 */
public class XtCloudDownloadManager {
    private static final XtCloudDownloadManager INSTANCE = new XtCloudDownloadManager();
    /**
     * Download states written onto TXVodDownloadMediaInfo as a transfer starts, is stopped or
     * completes.
     */
    private static final int STATE_START = 1, STATE_STOP = 2, STATE_FINISH = 4;
    /**
     * Finished caches keyed by asset id; a later finish for the same id replaces the entry.
     */
    private final Map<String, XtCloudCatchVideoBean> beans = new HashMap<>();
    /**
     * Holds the XtCloudDownVideoInfo of each bean in the map; finish removes the replaced bean's
     * entry so each asset appears once.
     */
    private final List<XtCloudDownVideoInfo> downloadMediaInfoList = new ArrayList<>();
    /**
     * Running downloads by asset id; each is removed on finish, stop or error, so stopDownload
     * reaches only transfers still in flight.
     */
    private final Map<String, Call> calls = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private XtCloudDownLoadListener listener;

    public static XtCloudDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live map, so what callers change here changes the manager's state.
     */
    public Map<String, XtCloudCatchVideoBean> getXtCloudCatchVideoBeanHashMap() {
        return beans;
    }

    public List<XtCloudDownVideoInfo> getDownloadMediaInfoList() {
        return downloadMediaInfoList;
    }

    public void setXtCloudDownLoadListener(XtCloudDownLoadListener listener) {
        this.listener = listener;
    }

    public void updateVideoData(XtCloudCatchVideoBean bean) {
        if (bean != null) {
            // Stores the bean's JSON under its asset id; a null bean is ignored.
            new VideoCatchDBDao(TKBaseApplication.myApplication).updateVideoData(bean.getVideoData().getAssetId(), bean.getVideoDataJson());
        }
    }

    public void startDownload(VideoParams params) {
        listener.onDownloadStart();
        // The path is appended to the host as is, so the host must end with a slash; host
        // ".../api/", asset a1 and company 7 give ".../api/vod/clientapi/media/a1?company_id=7".
        HttpUtils.doHttpReqeust("GET", params.getHost() + "vod/clientapi/media/" + params.getAssetId() + "?company_id=" + params.getCompanyId(), null, "v2", VideoInfoEntity.class, new HttpUtils.ObjectCallback<VideoInfoEntity>() {
            @Override
            public void onSuccess(VideoInfoEntity retObj) {
                // A missing body, missing data or an empty video list is reported as error -2 and
                // nothing is downloaded.
                if (retObj == null || retObj.getData() == null || retObj.getData().getVideoList() == null || retObj.getData().getVideoList().isEmpty()) {
                    listener.onDownloadError(-2, "no video");
                    return;
                }
                XtCloudCatchVideoBean bean = new XtCloudCatchVideoBean();
                bean.setConfig(params.getPlayerConfig());
                bean.setVideoData(retObj.getData());
                bean.setXtCloudDownVideoInfo(new XtCloudDownVideoInfo(params.getAssetId(), retObj.getData().getVideoTitle()));
                TXVodDownloadMediaInfo info = new TXVodDownloadMediaInfo();
                // Only the first entry's play URL is cached; any other entries are ignored.
                info.setUrl(retObj.getData().getVideoList().get(0).getPlayUrl());
                bean.setTXVodDownloadMediaInfo(info);
                download(params.getAssetId(), bean);
            }

            @Override
            public void onFaileure(int code, Exception e) {
                listener.onDownloadError(code, e.getMessage());
            }
        });
    }

    private void download(String assetId, XtCloudCatchVideoBean bean) {
        TXVodDownloadMediaInfo info = bean.getTXVodDownloadMediaInfo();
        String dir = XtCloudPlayerFunction.getInstance().getCatchVideoPath();
        // With no catchVideoPath set, the app's files folder is used; asset a1 then goes to
        // <files>/catch/a1.mp4, and an existing file of that name is overwritten.
        File file = new File(StringUtils.isEmpty(dir) ? TKBaseApplication.myApplication.getFilesDir().getPath() : dir, "catch/" + assetId + ".mp4");
        Call call = client.newCall(new Request.Builder().url(BackendHost.rewrite(info.getUrl())).build());
        // The call is registered before the thread starts, so stopDownload can cancel it at once;
        // a second download of the same id replaces the earlier entry.
        calls.put(assetId, call);
        info.setDownloadState(STATE_START);
        new Thread(() -> {
            try (Response r = call.execute()) {
                // A non-2xx status becomes an exception, so it takes the same error path as a
                // failed connection.
                if (!r.isSuccessful()) throw new java.io.IOException("HTTP " + r.code());
                // Creates the catch folder the first time it is needed.
                file.getParentFile().mkdirs();
                // contentLength is -1 when the server gives no length; then progress is never
                // updated, though progress callbacks are still posted.
                long total = r.body().contentLength(), done = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // The float cast avoids integer division: 3 MB done of 12 MB gives 0.25,
                        // not 0.
                        if (total > 0) info.setProgress((float) done / total);
                        // One main-thread callback is posted per chunk read, up to 8 KB each.
                        main.post(() -> listener.onDownloadProgress(bean));
                    }
                }
                // Posted only after both streams have closed, so finish sees the complete file.
                main.post(() -> finish(assetId, bean, file));
            } catch (Exception e) {
                main.post(() -> {
                    calls.remove(assetId);
                    // Cancelling makes execute or read throw; isCanceled tells a user stop
                    // (reported as onDownloadStop) from a real failure (error -3).
                    if (call.isCanceled()) {
                        info.setDownloadState(STATE_STOP);
                        listener.onDownloadStop(bean);
                    } else {
                        listener.onDownloadError(-3, e.getMessage());
                    }
                });
            }
        }).start();
    }

    private void finish(String assetId, XtCloudCatchVideoBean bean, File file) {
        calls.remove(assetId);
        // Marks the transfer complete and points both the download info and the video data at the
        // local file before saving, so the stored bean already reads as cached.
        bean.getTXVodDownloadMediaInfo().setProgress(1f);
        bean.getTXVodDownloadMediaInfo().setDownloadState(STATE_FINISH);
        bean.getTXVodDownloadMediaInfo().setPlayPath(file.getPath());
        bean.getVideoData().setCatch(true);
        bean.getVideoData().setCathchAddress(file.getPath());
        new VideoCatchDBDao(TKBaseApplication.myApplication).add(bean);
        // put returns the bean this one replaces, whose info entry is then taken out of the list.
        XtCloudCatchVideoBean old = beans.put(assetId, bean);
        if (old != null) {
            downloadMediaInfoList.remove(old.getXtCloudDownVideoInfo());
        }
        downloadMediaInfoList.add(bean.getXtCloudDownVideoInfo());
        listener.onDownloadFinish(bean);
    }

    /**
     * An asset with no running download is ignored; for one that is running, the result arrives
     * later through onDownloadStop.
     */
    public void stopDownload(String assetId) {
        Call call = calls.get(assetId);
        if (call != null) {
            call.cancel();
        }
    }
}
