/*
 * Routes each play, stop, pause and resume call for camera, audio, file, media and screen streams
 * either to TKRoomManager or to the TXCloudVideoView player in TxVideoViewCatchUtils, based on the
 * static isTxVideo flag. The constructor sets the flag from TkLiveInfo's room type, its
 * external-source flag and the local user's role. TkLiveInfo should therefore be filled before the
 * first getInstance; otherwise the room type is still -1 and the flag comes out false. In the
 * camera and audio calls, the local user's own peer id goes to TKRoomManager even when the flag is
 * set.
 */
package com.rennelix.room;

import android.text.TextUtils;
import android.view.View;

import com.talmeno.utils.TKLog;
import com.rennelix.tools.TxVideoViewCatchUtils;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.holder.TkSurfaceViewRenderer;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.tkwebrtc.RendererCommon;

/*
 * Description: 对音视频类的管理，包括老师直播、桌面共享
 * */
public class TkLiveMediaManager {
    private static volatile TkLiveMediaManager mInstance;
    /**
     * Static, so it is shared by all callers and keeps its value until initTxVideo runs again.
     */
    private static boolean isTxVideo = false;

    public static TkLiveMediaManager getInstance() {
        if (mInstance == null) {
            synchronized (TkLiveMediaManager.class) {
                if (mInstance == null) {
                    mInstance = new TkLiveMediaManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sets the routing flag at construction, so every later call uses it without recomputing.
     */
    private TkLiveMediaManager() {
        initTxVideo();
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    // 是否启用腾讯视频
    public boolean initTxVideo() {
        // Only room type 8 uses the TX player. With an external source the flag is simply true;
        // otherwise it is true for students, spectators and patrol users, so a teacher in a type-8
        // room without an external source gets false.
        if (TkLiveInfo.getInstance().getRoomType() == 8) {
            if (TkLiveInfo.getInstance().isRtmpExternalSource()) {
                isTxVideo = TkLiveInfo.getInstance().isRtmpExternalSource();
            }else{
                isTxVideo = TKUserUtil.mySelf_isStudent()||TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isPatrol();
            }
        } else {
            isTxVideo = false;
        }
        return isTxVideo;
    }

    // 摄像头
    public void playVideo(String useridid, VideoItemToMany model, RendererCommon.ScalingType scalingType) {
        // The TKRoomManager path is for own video or when the TX player is off. A null model or
        // missing sf_video does nothing.
        if (!isTxVideo || isMyVideo(useridid)) {
            if (model != null && model.sf_video != null) {
                // After the local camera was lost, it is replayed by the local peer id and the
                // lost flag is cleared, so the next call plays normally.
                if (RenneLixModelManager.getInstance().isCameraLost() && isMyVideo(useridid)) {
                    int code = TKRoomManager.getInstance().rePlayVideo(TKUserUtil.mySelf().getPeerId(), model.sf_video, scalingType);
                    TKLog.i("cameraLostResume rePlayCode:" + code);
                    RenneLixModelManager.getInstance().setCameraLost(false);
                } else {
                    TKRoomManager.getInstance().playVideo(useridid, model.sf_video, scalingType);
                }
            }
        } else {
            if (model != null && model.parent != null) {
                TxVideoViewCatchUtils.getmInstance().onPlayVideo(model.parent.getContext(), model, useridid);
            }
        }
    }

    /**
     * Unlike the overload above, the model must be non-null. On the TKRoomManager path the TX view
     * is hidden and the surface view shown before playing, so only one of them is visible.
     */
    public void playVideo(String useridid, VideoItemToMany model, RendererCommon.ScalingType scalingType, String mediaId) {
        if (!isTxVideo || isMyVideo(useridid)) {
            if (model.txsf_video != null) {
                model.txsf_video.setVisibility(View.GONE);
            }
            if (model.sf_video != null) {
                model.sf_video.setVisibility(View.VISIBLE);
            }
            TKRoomManager.getInstance().playVideo(useridid, model.sf_video, scalingType, mediaId);
        } else {
            TxVideoViewCatchUtils.getmInstance().onPlayVideo(model.parent.getContext(), model, useridid);
        }
    }

    public void unPlayVideo(String useridid, String mediaId) {
        // On the TX path for another user, this call does nothing; only the single-argument
        // overload closes TX video.
        if (!isTxVideo || isMyVideo(useridid)) {
            TKRoomManager.getInstance().unPlayVideo(useridid, mediaId);
        }
    }

    public void unPlayVideo(String useridid) {
        if (!isTxVideo || isMyVideo(useridid)) {
            TKRoomManager.getInstance().unPlayVideo(useridid);
        } else {
            TxVideoViewCatchUtils.getmInstance().onCloseVideo(useridid);
        }
    }

    // 声音
    public void playAudio(String useridid) {
        if (!isTxVideo || isMyVideo(useridid)) {
            TKRoomManager.getInstance().playAudio(useridid);
        } else {
            TxVideoViewCatchUtils.getmInstance().onPlayAudio(useridid);
        }
    }

    public void unPlayAudio(String useridid) {
        if (!isTxVideo || isMyVideo(useridid)) {
            TKRoomManager.getInstance().unPlayAudio(useridid);
        } else {
            TxVideoViewCatchUtils.getmInstance().onCloseAudio(useridid);
        }
    }

    // 文件
    public void onPlayFile(String useridid, TkSurfaceViewRenderer mTkSurfaceViewRenderer, TXCloudVideoView mTXCloudVideoView) {
        if (!isTxVideo) {
            TKRoomManager.getInstance().playFile(useridid, mTkSurfaceViewRenderer);
        }
    }

    public void onPlayMedia(String useridid, TkSurfaceViewRenderer mTkSurfaceViewRenderer, TXCloudVideoView mTXCloudVideoView) {
        if (isTxVideo) {
            TxVideoViewCatchUtils.getmInstance().playMedia(mTXCloudVideoView.getContext(), mTXCloudVideoView, useridid);
        } else {
            // A null renderer makes TKRoomManager play the media without binding it to a view.
            if (mTkSurfaceViewRenderer == null) {
                TKRoomManager.getInstance().playMedia(true);
            } else {
                TKRoomManager.getInstance().playMedia(useridid, mTkSurfaceViewRenderer);
            }
        }
    }

    // 桌面共享
    public void onPlayScreen(String useridid, TkSurfaceViewRenderer mTkSurfaceViewRenderer, TXCloudVideoView mTXCloudVideoView) {
        if (isTxVideo) {
            TxVideoViewCatchUtils.getmInstance().playScreen(mTXCloudVideoView.getContext(), mTXCloudVideoView, useridid);
        } else {
            TKRoomManager.getInstance().playScreen(useridid, mTkSurfaceViewRenderer);
        }
    }

    /**
     * TextUtils.equals accepts nulls, so a null id counts as the local user only if the local peer
     * id is also null.
     */
    private boolean isMyVideo(String id) {
        return TextUtils.equals(id, TKRoomManager.getInstance().getMySelf().getPeerId());
    }

    public void onPauseLive(String id) {
        // Pausing and resuming matter only for remote users played by the TX player; other calls
        // do nothing.
        if (isTxVideo && !isMyVideo(id)) {
            TxVideoViewCatchUtils.getmInstance().onPause(id);
        }
    }

    public void onResumeLive(String id) {
        if (isTxVideo && !isMyVideo(id)) {
            TxVideoViewCatchUtils.getmInstance().onResumeLive(id);
        }
    }

    public void onPauseVideo(String id) {
        if (isTxVideo && !isMyVideo(id)) {
            TxVideoViewCatchUtils.getmInstance().onPauseVideo(id);
        }
    }

    public void onResumeLiveVideo(VideoItemToMany model) {
        // Resumes with SCALE_ASPECT_BALANCED on the TKRoomManager path, switching the visible view
        // the same way as playVideo with a mediaId.
        if (!isTxVideo || isMyVideo(model.peerid)) {
            if (model.txsf_video != null) {
                model.txsf_video.setVisibility(View.GONE);
            }
            if (model.sf_video != null) {
                model.sf_video.setVisibility(View.VISIBLE);
            }
            TKRoomManager.getInstance().playVideo(model.peerid, model.sf_video, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
        } else {
            TxVideoViewCatchUtils.getmInstance().onResumeLiveVideo(model.peerid);
        }
    }

    public void unPlayMedia(String id) {
        // With the TX player on, stopping media and screen streams here does nothing.
        if (!isTxVideo) {
            TKRoomManager.getInstance().unPlayMedia(id);
        }
    }

    public void unPlayScreen(String id) {
        if (!isTxVideo) {
            TKRoomManager.getInstance().unPlayScreen(id);
        }
    }

    public void onRelease() {
    }
}
