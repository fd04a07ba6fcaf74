/*
 * Hosts a video player view built on TKVdStdView and connects it to a backend over HTTP, to the
 * Tencent player library, to a download manager, to picture-in-picture and to DLNA casting. At
 * construction it applies the Tencent licence and cache settings, routes its own VideoListener
 * callbacks to itself and subscribes to EventBus. onPlayVideo checks the parameters, loads the
 * player settings unless the caller supplied them, loads the media record, calls setUp and may
 * fetch a saved position from the server. Playback, pause, detach and release hand progress to the
 * caller's TKVideoPlayerListener, upload the end position and store it in the cached download
 * entry. The videoParams and tkVideoPlayerListener fields are shared by all of these paths, and
 * onRelease clears both.
 */
package com.obnovex.cloudplayer.corelibrary;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.obnovex.cloudplayer.corelibrary.dlna.callback.ControlCallback;
import com.obnovex.cloudplayer.corelibrary.dlna.entity.AVTransportInfo;
import com.obnovex.cloudplayer.corelibrary.dlna.event.ControlEvent;
import com.obnovex.cloudplayer.corelibrary.dlna.manager.ClingManager;
import com.obnovex.cloudplayer.corelibrary.dlna.manager.ControlManager;
import com.obnovex.cloudplayer.corelibrary.dlna.utils.VMDate;
import com.obnovex.cloudplayer.corelibrary.entity.PlayerConfigEntity;
import com.obnovex.cloudplayer.corelibrary.entity.ReportLogEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoInfoEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoParams;
import com.obnovex.cloudplayer.corelibrary.entity.VideoProcessEntity;
import com.obnovex.cloudplayer.corelibrary.entity.XtCloudCatchVideoBean;
import com.obnovex.cloudplayer.corelibrary.http.HttpUtils;
import com.obnovex.cloudplayer.corelibrary.listener.TKVideoPlayerListener;
import com.obnovex.cloudplayer.corelibrary.listener.XtCloudDownLoadListener;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;
import com.obnovex.cloudplayer.corelibrary.utils.StringUtils;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;
import com.tencent.rtmp.TXPlayerGlobalSetting;
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TkVDPlayerView extends TKVdStdView implements TKVdStdView.VideoListener {
    public final static String TAG = "TkVDPlayerView";
    /**
     * Caller's listener, set by onPlayVideo after validation and cleared by onRelease; every
     * callback site checks it for null.
     */
    private TKVideoPlayerListener tkVideoPlayerListener;
    /**
     * Layout params captured just before entering fullscreen and restored on return to normal
     * screen.
     */
    private ViewGroup.LayoutParams oldParams;
    /**
     * Epoch time in seconds, recorded whenever a video (online or cached) has been set up.
     */
    private long startTime;
    /**
     * Parameters of the current session; null before the first play and after onRelease, which
     * silences progress uploads.
     */
    private VideoParams videoParams;
    private TXVodDownloadMediaInfo catchDownMediaInfo;

    public TkVDPlayerView(Context context) {
        this(context, null);
    }

    public TkVDPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTkPlayer(context);
    }

    private void initTkPlayer(Context context) {
        // The context must be a FragmentActivity, otherwise this cast throws ClassCastException
        // and the view cannot be built.
        holder = (FragmentActivity) context;
        TXLiveBase.getInstance().setLicence(context, XtCloudPlayerFunction.getInstance().getTxLicenceUrl(),
                XtCloudPlayerFunction.getInstance().getTxLicenceKey());
        TXLiveBase.setListener(new TXLiveBaseListener() {
            @Override
            public void onLicenceLoaded(int result, String reason) {
                Log.i("onLicenceLoaded", "onLicenceLoaded: result:" + result + ", reason:" + reason);
            }
        });
        // Cache settings apply only when caching is enabled: the folder gets a txcache subfolder
        // only for a non-empty path, while the size limit is set either way.
        if (XtCloudPlayerFunction.getInstance().isCatch()) {
            if (!StringUtils.isEmpty(XtCloudPlayerFunction.getInstance().getCatchVideoPath())) {
                TXPlayerGlobalSetting.setCacheFolderPath(XtCloudPlayerFunction.getInstance().getCatchVideoPath() + "/txcache");
            }
            TXPlayerGlobalSetting.setMaxCacheSize(XtCloudPlayerFunction.getInstance().getCatchSize());
        }
        // Registers this view as its own VideoListener, so the base class's UI events reach the
        // overrides further down.
        setVideoListener(this);
        // Paired with the unregister in onDetachedFromWindow and onRelease; onAttachedToWindow
        // registers again only when needed, so a double register cannot happen.
        EventBus.getDefault().register(this);
    }

    public void onPlayVideo(VideoParams videoParams, TKVideoPlayerListener tkVideoPlayerListener) {
        Log.i(TAG, "onPlayVideo");
        if (videoData != null && tkVideoPlayerListener != null) {
            // Reports the final progress of the video loaded before this call, before its data is
            // replaced. Percent is position ms / 1000 / total seconds * 100, e.g. 30000 ms of 120
            // s gives 30 / 120 * 100 = 25; a zero total makes the float division infinite or NaN,
            // which the long cast turns into Long.MAX_VALUE or 0.
            tkVideoPlayerListener.onProgress(videoData.getAssetId(), (long) ((float) (videoData.getCurrentPosition() * 1f / 1000f / (float) videoData.getTotalDuration()) * 100f), videoData.getCurrentPosition() / 1000, videoData.getTotalDuration());
        }
        // The parameters are stored before validation, so a rejected call still replaces the
        // previous videoParams while keeping the old listener.
        this.videoParams = videoParams;
        // All four of player number, asset id, language and company id are required; a missing one
        // fails with code -1 and nothing is requested.
        if (StringUtils.isEmpty(videoParams.getPlayerNumber()) || StringUtils.isEmpty(videoParams.getAssetId()) ||
                StringUtils.isEmpty(videoParams.getLang()) || StringUtils.isEmpty(videoParams.getCompanyId())) {
            tkVideoPlayerListener.onFaile(-1, "参数错误");
            return;
        }
        this.tkVideoPlayerListener = tkVideoPlayerListener;
        if (progressBar != null) {
            progressBar.setTkVideoPlayerListener(tkVideoPlayerListener);
        }
        // Settings passed in by the caller skip the settings request; either way the nickname is
        // copied into the config before it is applied and the media record is fetched.
        if (videoParams.getPlayerConfig() != null) {
            videoParams.getPlayerConfig().setUserNickName(videoParams.getNickName());
            setPlayerConfig(videoParams.getPlayerConfig());
            onGetMediaInfo(videoParams, tkVideoPlayerListener);
        } else {
            // Settings request keyed by player number and company id. Result 0 with data goes on
            // to load media; another result fails with -2; a null body or null data ends silently.
            HttpUtils.doHttpReqeust("GET", videoParams.getHost() + "vod/clientapi/player/setting?playerId="+ videoParams.getPlayerNumber(), null, "v2", videoParams.getCompanyId(), PlayerConfigEntity.class, new HttpUtils.ObjectCallback<PlayerConfigEntity>() {
                @Override
                public void onSuccess(PlayerConfigEntity retObj) {
                    if (retObj != null) {
                        if (retObj.getResult() == 0) {
                            if (retObj.getData() != null) {
                                retObj.getData().setUserNickName(videoParams.getNickName());
                                setPlayerConfig(retObj.getData());
                                onGetMediaInfo(videoParams, tkVideoPlayerListener);
                            }
                        } else {
                            tkVideoPlayerListener.onFaile(-2, retObj.getResult() + "播放器获取错误");
                        }
                    }
                }

                @Override
                public void onFaileure(int code, Exception e) {
                    // Network failure yields -3 with the code and message joined as a string, e.g.
                    // code 500 and message timeout give 500timeout.
                    tkVideoPlayerListener.onFaile(-3, (code + e.getMessage()));
                }
            });
        }
    }


    private void onGetMediaInfo(VideoParams videoParams, TKVideoPlayerListener tkVideoPlayerListener) {
        // Responses without an asset id end without a listener callback, so onSuccess never
        // arrives for them.
        HttpUtils.doHttpReqeust("GET", videoParams.getHost() + "vod/clientapi/media/" + videoParams.getAssetId() + "?company_id=" + videoParams.getCompanyId(), null, "v2", VideoInfoEntity.class, new HttpUtils.ObjectCallback<VideoInfoEntity>() {
            @Override
            public void onSuccess(VideoInfoEntity retObj) {
                // Only a record with data and an asset id goes on to setUp.
                if (retObj != null && retObj.getData() != null && retObj.getData().getAssetId() != null) {
                    onMediaInfoSuccess(retObj.getData(), videoParams, tkVideoPlayerListener);
                }
            }

            @Override
            public void onFaileure(int code, Exception e) {
                tkVideoPlayerListener.onFaile(-3, (code + e.getMessage()));
            }
        });
    }

    /**
     * Final step of online loading: sets up the player, reports onSuccess, then may ask the server
     * where the user stopped.
     */
    public void onMediaInfoSuccess(VideoInfoEntity.VideoData videoData, VideoParams videoParams, TKVideoPlayerListener tkVideoPlayerListener) {
        // A positive end time from the caller overrides the record's history position before setUp
        // reads it.
        if (videoParams.getEndTime() > 0) {
            videoData.setHistoryPosition(videoParams.getEndTime());
        }
        // The second argument is true only while screen is -1 or 0.
        setUp(videoData, screen == -1 || screen == 0, true);
        boolean encry = false;
        //开启加密
        if (videoData.getEncryptInfo() != null && "1".equals(videoData.getEncryptInfo().getEncryptStatus())) {
            encry = true;
        }
        tkVideoPlayerListener.onSuccess();
        startTime = System.currentTimeMillis() / 1000;
        // A saved position is fetched only for unencrypted videos with no explicit seek pending
        // (seek time -1); a pending seek is applied in onStatePlaying instead.
        if (!encry && videoParams != null && videoParams.getSeekTime() == -1) {
            getVideoProcess(videoData.getAssetId(), videoParams);
        }
    }

    /**
     * Reads the user's play log for one asset (type 2) and seeks to its end time; an end time of 0
     * means no saved position, and failures are ignored.
     */
    public void getVideoProcess(String assertId, VideoParams videoParams) {
        Log.d(TAG, "getVideoProcess:start");
        HttpUtils.doHttpReqeust("GET", videoParams.getHost() + "vod/clientapi/playLog?user_id=" + videoParams.getUserId() + "&asset_id=" + assertId + "&type=2", null, "v2", videoParams.getCompanyId(), VideoProcessEntity.class, new HttpUtils.ObjectCallback<VideoProcessEntity>() {
            @Override
            public void onSuccess(VideoProcessEntity retObj) {
                if (retObj != null && retObj.getData() != null && retObj.getData().getEndTime() != 0) {
                    Log.d(TAG, "getVideoProcess setProcess:" + retObj.getData().getEndTime());
                    setVideoProcess(retObj.getData().getEndTime());
                }
            }

            @Override
            public void onFaileure(int code, Exception e) {
            }
        });
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // Refreshes the stored duration in seconds and position in ms on every tick, so the other
        // progress reports in this class use recent values.
        videoData.setTotalDuration(getDuration() / 1000);
        videoData.setCurrentPosition(getCurrentPositionWhenPlaying());
        if (tkVideoPlayerListener != null) {
            tkVideoPlayerListener.onRealtimeProgress(videoData.getAssetId(),
                    (long) ((float) (videoData.getCurrentPosition() * 1f / 1000f / (float) videoData.getTotalDuration()) * 100f),
                    videoData.getCurrentPosition() / 1000, videoData.getTotalDuration());
        }
        // One-shot threshold callback: once the position in seconds reaches the set value it fires
        // onProgress and is zeroed so it never fires again. With 30 set, a position of 30500 ms
        // gives 30 >= 30 and fires.
        if (videoParams != null && videoParams.getSpecifyTimeCallBack() > 0 && position / 1000 >= videoParams.getSpecifyTimeCallBack()) {
            if (tkVideoPlayerListener != null) {
                tkVideoPlayerListener.onProgress(videoData.getAssetId(),
                        (long) ((float) (videoData.getCurrentPosition() * 1f / 1000f / (float) videoData.getTotalDuration()) * 100f),
                        videoData.getCurrentPosition() / 1000, videoData.getTotalDuration());
            }
            videoParams.setSpecifyTimeCallBack(0);
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // An explicit seek time is applied only once playback has started, then reset to -1 so
        // later playing states do not seek again.
        if (videoParams != null && videoParams.getSeekTime() != -1) {
            setVideoProcess(videoParams.getSeekTime());
            videoParams.setSeekTime(-1L);
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (tkVideoPlayerListener != null && videoParams != null) {
            tkVideoPlayerListener.onCompletion(videoParams.getAssetId());
        }
    }

    @Override
    public void gotoNormalScreen() {
        super.gotoNormalScreen();
        // Restores the params saved in gotoFullscreen; this relies on gotoFullscreen having run
        // first.
        setLayoutParams(oldParams);
    }

    @Override
    public void gotoFullscreen() {
        // Captured before super moves the view, because afterwards getLayoutParams would return
        // the fullscreen params.
        oldParams = getLayoutParams();
        super.gotoFullscreen();
        fullscreenButton.setVisibility(View.VISIBLE);
        // Shows the shrink icon so the same button leads back to normal screen.
        fullscreenButton.setImageResource(R.drawable.jz_shrink);
    }

    @Override
    public void controlTimer(boolean cancle) {
        // Tells the caller on each timer start or stop whether state equals 5.
        super.controlTimer(cancle);
        if (tkVideoPlayerListener != null) {
            tkVideoPlayerListener.isPlaying(state == 5);
        }
    }

    /**
     * Starts caching videoParams' asset through the download manager, with a listener that only
     * logs; stopVideoDownload later reads the asset id from the stored params.
     */
    public void startVideoDownload(VideoParams videoParams) {
        this.videoParams = videoParams;
        XtCloudDownloadManager.getInstance().setXtCloudDownLoadListener(new XtCloudDownLoadListener() {
                                                                            @Override
                                                                            public void onDownloadStart() {
                                                                                Log.d(TAG, "onDownloadStart:");
                                                                            }

                                                                            @Override
                                                                            public void onDownloadProgress(XtCloudCatchVideoBean xtCloudCatchVideoBean) {
                                                                                Log.d(TAG, "onDownloadProgress:" + xtCloudCatchVideoBean.getTXVodDownloadMediaInfo().getProgress());
                                                                            }

                                                                            @Override
                                                                            public void onDownloadStop(XtCloudCatchVideoBean xtCloudCatchVideoBean) {
                                                                                Log.d(TAG, "onDownloadStop:" + xtCloudCatchVideoBean.getTXVodDownloadMediaInfo().getDownloadState());
                                                                            }

                                                                            @Override
                                                                            public void onDownloadFinish(XtCloudCatchVideoBean xtCloudCatchVideoBean) {
                                                                                Log.d(TAG, "onDownloadFinish:" + xtCloudCatchVideoBean.getTXVodDownloadMediaInfo().getPlayPath());
                                                                            }

                                                                            @Override
                                                                            public void onDownloadError(int code, String msg) {
                                                                                Log.d(TAG, "onDownloadError:code" + code + "--msg" + msg);
                                                                            }

                                                                            @Override
                                                                            public void hlsKeyVerify() {

                                                                            }


                                                                        }
        );
        // Passes the stored field, the same object that was just assigned from the argument.
        XtCloudDownloadManager.getInstance().startDownload(this.videoParams);
    }

    public void stopVideoDownload() {
        // Requires an earlier startVideoDownload or play call, because the asset id comes from
        // videoParams.
        XtCloudDownloadManager.getInstance().stopDownload(videoParams.getAssetId());
    }

    /**
     * 重新开始本地缓存视频播放
     *
     * @param videoParams
     * @param tkVideoPlayerListener
     */
    public void startLocaVideo(VideoParams videoParams, TKVideoPlayerListener tkVideoPlayerListener) {
        // Only a null params object is rejected here; the asset id is not checked before the cache
        // lookup.
        if (videoParams == null) {
            tkVideoPlayerListener.onFaile(-1, "参数错误");
            return;
        }
        // Before switching, the current position in seconds is written into the cached entry of
        // the asset now loaded and persisted, so returning to it resumes there.
        if (this.videoParams != null && mediaInterface != null && tkVideoPlayerListener != null) {
            if (XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().containsKey(videoData.getAssetId())) {
                XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().get(videoData.getAssetId()).getVideoData().setProgress(mediaInterface.getCurrentPosition() / 1000);
                XtCloudDownloadManager.getInstance().updateVideoData(XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().get(videoData.getAssetId()));
            }
        }
        this.videoParams = videoParams;
        Log.i(TAG, "startLocaVideo");
        // An asset that is not in the cache map leads to no playback and no listener callback.
        XtCloudCatchVideoBean catchVideoBean = XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().get(videoParams.getAssetId());
        if (catchVideoBean != null) {
            // Plays from the config and video data stored with the cached entry, so no network
            // request is needed.
            setPlayerConfig(catchVideoBean.getConfig());
            setUp(catchVideoBean.getVideoData(), true, true);
            startTime = System.currentTimeMillis() / 1000;
            tkVideoPlayerListener.onSuccess();
            // The delayed seek runs only when the entry has a saved position above 0; an explicit
            // seek time then wins over that position. The one second delay gives setUp time to
            // start the player.
            if (catchVideoBean.getVideoData().getProgress() > 0) {
                postDelayed(() -> {
                    if (videoParams.getSeekTime() != -1) {
                        setVideoProcess(videoParams.getSeekTime());
                    } else {
                        setVideoProcess(catchVideoBean.getVideoData().getProgress());
                    }
                }, 1000);
            }
        }
    }

    /**
     * This overload does not replace videoParams. The delayed seek reads the field when an earlier
     * call has set it.
     */
    public void startLocaVideo(String assetId, TKVideoPlayerListener tkVideoPlayerListener) {
        if (TextUtils.isEmpty(assetId)) {
            tkVideoPlayerListener.onFaile(-1, "参数错误");
            return;
        }
        // Unlike the other overload, this one checks videoData, since videoParams may not have
        // been set yet.
        if (mediaInterface != null && videoData != null && tkVideoPlayerListener != null) {
            if (XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().containsKey(videoData.getAssetId())) {
                XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().get(videoData.getAssetId()).getVideoData().setProgress(mediaInterface.getCurrentPosition() / 1000);
                XtCloudDownloadManager.getInstance().updateVideoData(XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().get(videoData.getAssetId()));
            }
        }
        Log.i(TAG, "startLocaVideo");
        // Looks the entry up by the given id; a missing entry gives no callback.
        XtCloudCatchVideoBean catchVideoBean = XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().get(assetId);
        if (catchVideoBean != null) {
            setPlayerConfig(catchVideoBean.getConfig());
            setUp(catchVideoBean.getVideoData(), true, true);
            startTime = System.currentTimeMillis() / 1000;
            tkVideoPlayerListener.onSuccess();
            if (catchVideoBean.getVideoData().getProgress() > 0) {
                postDelayed(() -> {
                    if (videoParams != null && videoParams.getSeekTime() != -1) {
                        setVideoProcess(videoParams.getSeekTime());
                    } else {
                        setVideoProcess(catchVideoBean.getVideoData().getProgress());
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // a tablet's fullscreen moves the player over the window's content and back (TKVd); the move's detach unregistered it
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs when the view leaves the window, including the temporary detach during the tablet
        // fullscreen move mentioned above.
        super.onDetachedFromWindow();
        // Same percent formula as in onPlayVideo, using the values stored by the last onProgress
        // tick.
        if (videoData != null) {
            if (tkVideoPlayerListener != null) {
                tkVideoPlayerListener.onProgress(videoData.getAssetId(),
                        (long) ((float) (videoData.getCurrentPosition() * 1f / 1000f / (float) videoData.getTotalDuration()) * 100f),
                        videoData.getCurrentPosition() / 1000, videoData.getTotalDuration());
            }
        }
        // The end position is uploaded and cached only while videoParams is set, so a detach after
        // onRelease neither uploads nor caches.
        if (videoData != null && videoParams != null) {
            if (mediaInterface != null) {
                onVideoProcessUpload(videoData, mediaInterface.getCurrentPosition() / 1000);
            }
            if (mediaInterface != null && XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().containsKey(videoData.getAssetId())) {
                XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().get(videoData.getAssetId()).getVideoData().setProgress(mediaInterface.getCurrentPosition() / 1000);
                XtCloudDownloadManager.getInstance().updateVideoData(XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().get(videoData.getAssetId()));
            }

        }
        // Balanced by the conditional register in onAttachedToWindow.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (tkVideoPlayerListener != null && videoParams != null) {
            // The percent here uses the player's live position, while the seconds value comes from
            // the position stored at the last onProgress tick.
            tkVideoPlayerListener.onProgress(videoData.getAssetId(), (long) ((float) (mediaInterface.getCurrentPosition() * 1f / 1000f / (float) videoData.getTotalDuration()) * 100f), videoData.getCurrentPosition() / 1000, videoData.getTotalDuration());
            // Pausing a cached video stores its position in seconds in the entry, so
            // startLocaVideo can resume it.
            if (XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().containsKey(videoData.getAssetId())) {
                XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().get(videoData.getAssetId()).getVideoData().setProgress(mediaInterface.getCurrentPosition() / 1000);
                XtCloudDownloadManager.getInstance().updateVideoData(XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().get(videoData.getAssetId()));
            }
        }
    }

    @Override
    public void onVideoProcessUpload(VideoInfoEntity.VideoData videoBean, long endTime) {
        super.onVideoProcessUpload(videoData, endTime);
        if (videoParams == null) {
            return;
        }
        String urls = videoParams.getHost() + "vod/clientapi/playLog/reportEnd";

        Map<String, String> paramss = new HashMap<>();
        paramss.put("assetId", videoBean.getAssetId());
        paramss.put("userId", videoParams.getUserId());
        paramss.put("endTime", endTime + "");
        paramss.put("type", "2");
        HttpUtils.doHttpReqeust("POST", urls, paramss, "v2", videoParams.getCompanyId(), ReportLogEntity.class, new HttpUtils.ObjectCallback<ReportLogEntity>() {

            @Override
            public void onFaileure(int code, Exception e) {
            }

            @Override
            public void onSuccess(ReportLogEntity retObj) {
            }
        });
    }

    public void setSeekable(boolean seekable) {
        // Sets the field and the progress bar together, then gives the bar the current listener so
        // its callbacks reach the caller.
        isSeekable = seekable;
        progressBar.setSeekable(isSeekable);
        if (tkVideoPlayerListener != null) {
            progressBar.setTkVideoPlayerListener(tkVideoPlayerListener);
        }
    }

    public void setProhibitSpeed(boolean prohibitSpeed) {
        this.prohibitSpeed = prohibitSpeed;
        // a video whose speed may not be changed plays at normal speed, not at one picked for the video before
        if (prohibitSpeed) setSpeed(1f);
    }

    @Override
    protected void onDragProgressPrompt() {
        super.onDragProgressPrompt();
        // Forwards the base class's no-drag prompt to the caller.
        if (tkVideoPlayerListener != null) {
            tkVideoPlayerListener.onDoNotDragProgressPrompt();
        }
    }

    @Override
    protected void onSpeedPrompt() {
        super.onSpeedPrompt();
        if (tkVideoPlayerListener != null) {
            tkVideoPlayerListener.onSpeedPrompt();
        }
    }
    /**
     * Ends a session: reports progress and uploads the end position while params and listener are
     * still set, then clears both, resets the player and leaves EventBus.
     */
    public void onRelease() {
        if (videoParams != null) {
            if (videoData != null) {
                if (tkVideoPlayerListener != null) {
                    tkVideoPlayerListener.onProgress(videoData.getAssetId(),
                            (long) ((float) (videoData.getCurrentPosition() * 1f / 1000f / (float) videoData.getTotalDuration()) * 100f),
                            videoData.getCurrentPosition() / 1000, videoData.getTotalDuration());
                }
            }
            if (mediaInterface != null && videoData != null) {
                // Uploads before videoParams is cleared on the same line, because
                // onVideoProcessUpload returns early once it is null.
                onVideoProcessUpload(videoData, mediaInterface.getCurrentPosition() / 1000);
            } videoParams = null;
        }
        if (tkVideoPlayerListener != null) {
            tkVideoPlayerListener = null;
        }
        reset();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        //Do nothing
    }

    @Override
    public void closeView() {
        //Do nothing
    }

    @Override
    public void VideoReSet(VideoInfoEntity.VideoData videoBean) {
        //Do nothing
    }

    @Override
    public void VideoPause(VideoInfoEntity.VideoData videoBean) {
        //Do nothing
    }

    @Override
    public void VideoBackClick() {
        //Do nothing
    }

    @Override
    public void VideoProcessUpload(VideoInfoEntity.VideoData videoBean, long endTime) {
        //Do nothing
    }

    @Override
    public void VideoDanmuSendClick(VideoInfoEntity.VideoData videoBean) {
        //Do nothing
    }

    @Override
    public void VideoDanmuSwtichClick(VideoInfoEntity.VideoData videoBean) {
        //Do nothing
    }

    @Override
    public void VideoDanmuSettingClick(VideoInfoEntity.VideoData videoBean, boolean isSetting) {
        //Do nothing
    }

    @Override
    public void videoListClick(boolean flag) {
        if (tkVideoPlayerListener != null) {
            tkVideoPlayerListener.videoListClick(flag);
        }
    }

    @Override
    public void NextVideoClick() {
        if (tkVideoPlayerListener != null) {
            tkVideoPlayerListener.NextVideoClick();
        }
    }

    @Override
    public void saveScreenShots() {
        if (tkVideoPlayerListener != null) {
            tkVideoPlayerListener.saveScreenShots();
        }

    }


    @Override
    public void pipClick() {
        // The picture-in-picture button; the view argument is not read.
        startFloatWindow(null);

    }

    public boolean isInPiPMode = false;
    /**
     * Action and extra key of the media-control broadcast handled while in picture-in-picture.
     */
    private static final String ACTION_MEDIA_CONTROL = "media_control";
    private static final String EXTRA_CONTROL_TYPE = "control_type";
    /**
     * Control types carried in the extra; all three lead to the same clickStart call.
     */
    private static final int CONTROL_TYPE_PLAY = 1;
    private static final int CONTROL_TYPE_PAUSE = 2;
    private static final int CONTROL_TYPE_REPLAY = 3;
    private PictureInPictureParams.Builder mPictureInPictureParamsBuilder;


    /**
     * Asks the host activity to enter picture-in-picture at a 16:9 ratio; below API 26 (Android O)
     * it does nothing.
     */
    public void startFloatWindow(View view) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) return;
// 指定画中画模式支持的宽高比，宽高比通过分子和分母的 Rational 来构造
        mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
        // Set before the request so the flag is already true when the mode change arrives.
        isInPiPMode = true;
        Rational aspectRatio = new Rational(16, 9);
        mPictureInPictureParamsBuilder.setAspectRatio(aspectRatio).build();
        // 调用该方法即进入画中画
        ((Activity) getContext()).enterPictureInPictureMode(mPictureInPictureParamsBuilder.build());
    }


    /**
     * 画中画模式改变回调
     * @param isInPictureInPictureMode
     * @param newConfig
     */


    private BroadcastReceiver mReceiver;

    /**
     * Not a View callback; it takes effect only when the host activity forwards its own
     * picture-in-picture change to it.
     */
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        isInPiPMode = isInPictureInPictureMode;
        // Marks the next start as user-initiated before entering or leaving picture-in-picture.
        isUserClick = true;
        if (isInPictureInPictureMode) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Ignores null intents and other actions; an absent or unknown control type
                    // falls through to 0 and does nothing.
                    if (intent == null || !ACTION_MEDIA_CONTROL.equals(intent.getAction())) {
                        return;
                    }
                    // 这里通过 EXTRA_CONTROL_TYPE 常量来获取对应操作类型
                    int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
                    switch (controlType) {
                        case CONTROL_TYPE_REPLAY:
                            clickStart();
                            break;
                        case CONTROL_TYPE_PAUSE:
                            clickStart();
                            break;
                        case CONTROL_TYPE_PLAY:
                            clickStart();
                            break;
                    }
                }
            };
            // 注册广播接收器
            getContext().registerReceiver(mReceiver, new IntentFilter(ACTION_MEDIA_CONTROL), Context.RECEIVER_NOT_EXPORTED);
            // On a tablet that is not already fullscreen (screen 1), the player goes fullscreen so
            // it fills the picture-in-picture window.
            if (ScreenTools.getInstance().isPad(getContext()) && screen != 1) {
                gotoFullscreen();
            }
            // One second after entry, presses the start button if state equals 6.
            postDelayed(() -> {
                if (state == 6) {
                    startButton.performClick();
                }
            }, 1000);
            // The overlays are hidden while in picture-in-picture and shown again in the else
            // branch.
            hideAllWidgetDirect();
            hideDanmmu();
            hideSubtitle();
            hideLogo();
            hideAdUI();
            hideMarqee();
        } else {
            showAllWidget();
            showDanmmu();
            showSubtitle();
            showLogoUi();
            showMarqee();
            showAdUI();
            // Leaving picture-in-picture returns to normal screen unless screen is already 0.
            if (screen != 0) {
                gotoNormalScreen();
            }

            // Requires the receiver registered on entry, so entry and exit calls must alternate.
            getContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void dlnaClick() {

    }

    @Override
    public void dlnaStop() {
        // Detaches the cast status callback before stopping, so no position events follow the
        // stop.
        ControlManager.getInstance().unInitScreenCastCallback();
        ControlManager.getInstance().stopCast(castCallback(null));
    }

    /** Reports a refused cast command (such as no device chosen); then runs next, if any. */
    private ControlCallback castCallback(Runnable next) {
        // Results may arrive off the UI thread, so both the next step and the toast are posted to
        // this view.
        return new ControlCallback() {
            @Override
            public void onSuccess() {
                if (next != null) post(next);
            }

            @Override
            public void onError(int code, String msg) {
                post(() -> showToast(msg));
            }
        };
    }

    @Override
    public void dlnaPlay(int url) {
        // Negative positions are ignored; zero plays the cast from the start.
        if (url >= 0){
            playCastToPositon(url);
        }
    }

    @Override
    public void changeDlnaPaly(int positon) {
        changeCast(positon);
    }

    @Override
    public void dlnaSeekCast(SeekBar seekBar) {
        // Maps the 0 to 100 seek bar to the duration, with 1 standing in for a zero duration to
        // avoid division by zero. Progress 50 of 240000 gives 120000, which goes to the cast as a
        // time string.
        int progress = (int) (seekBar.getProgress() * (getDuration() == 0 ? 1 : getDuration()) / 100);
        curTime.setText(VMDate.toTimeString(progress));
        seekCast(progress);
    }

    public void changeCast(int positon){
        //to do 切换视频
        ControlManager.getInstance().stopCast(castCallback(() -> playCastToPositon(positon)));
    }

    public void seekCast(int progress){
        Log.i("playCastToPositon", "playCastToPositon----> " + progress);
        // Sends the position to the remote device as a time string; refusals show a toast.
        ControlManager.getInstance().seekCast(VMDate.toTimeString(progress), castCallback(null));
    }

    public void playCastToPositon(int positon) {
        //to do 播放视频
        ControlManager.getInstance().newPlayCast(ClingManager.getInstance().getRemoteItem(), castCallback(() -> {
            ControlManager.getInstance().initScreenCastCallback();
            if (positon > 0) seekCast(positon);
        }));
    }

    private void showToast(String toast) {
        // Shows nothing when there is no holder activity.
        if (holder != null) {
            Toast.makeText(this.holder, toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles cast status on the main thread: updates the cast position, the seek bar and the
     * elapsed time text from the device's reported position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ControlEvent event) {
        AVTransportInfo avtInfo = event.getAvtInfo();
        if (avtInfo == null){
            return;
        }
        if (!TextUtils.isEmpty(avtInfo.getMediaDuration())) {

        }
        if (!TextUtils.isEmpty(avtInfo.getTimePosition())) {
            // The time-position string is parsed once for the cast position and again below for
            // the seek bar.
            long curPosition = VMDate.fromTimeString(avtInfo.getTimePosition());
            setDlnaCurPosition((int) curPosition);
        }
        if (seekbar != null) {
            if (!TextUtils.isEmpty(avtInfo.getTimePosition())) {
                // The factors 1000 cancel: with a parsed position of 60000 and a duration of
                // 240000, 60000 * 100000 / 240000 = 25000, and dividing by 1000 gives progress 25.
                // A zero duration counts as 1.
                int progress = (int) (VMDate.fromTimeString(avtInfo.getTimePosition()) * 100L * 1000 / (getDuration() == 0 ? 1 : getDuration()));
                seekbar.setProgress(progress / 1000);
                // A leading hour field of 00 is dropped for display, e.g. 00:05:30 becomes 05:30;
                // the length check keeps substring(3) in range.
                if (avtInfo.getTimePosition() != null && avtInfo.getTimePosition().length() > 3) {
                    if (avtInfo.getTimePosition().startsWith("00:")) {
                        curTime.setText(avtInfo.getTimePosition().substring(3));
                    } else {
                        curTime.setText(avtInfo.getTimePosition());
                    }
                }
            }
        }
    }



    public void setDefaultLand(boolean flag){
        // Stores the flag in the base class's isDefaultLand field.
        isDefaultLand = flag;
    }
}
