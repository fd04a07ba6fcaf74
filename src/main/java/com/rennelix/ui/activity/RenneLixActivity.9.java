package com.rennelix.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;

import com.TKLiveUISDK.R;
import com.rennelix.adapter.TkLiveVideoAdapater;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveMediaManager;
import com.rennelix.room.TkLiveSession;
import com.rennelix.room.TkLiveVariable;
import com.rennelix.tools.PhotoUtils;
import com.zalnotra.tools.TKToast;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.zalnotra.tools.Tools;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.ViewModelInterfaces.RenneLixViewInterface;
import com.rennelix.ui.fragment.CloudImQAFragment;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.ui.view.RenneLixMainView;
import com.rennelix.utils.BlackListUtil;
import com.velmeren.room.TKRoomManager;
import java.util.List;
import java.util.Map;

public class RenneLixActivity extends BaseLiveClassActivity implements RenneLixViewInterface, View.OnClickListener {
    private boolean isVertical = true;
    private int wid;
    private int hid;

    private boolean isConnectionLost;
    private boolean isPlayBack;
    private TkLiveVideoAdapater tkLiveVideoAdapater;
    public VideoItemToMany floatVideoItem;
    public RenneLixMainView cLMainView;
    private List<Fragment> tabFragmentList;

    /**
     * This only acts when isNeedLandScapeFull is true. The whiteboard is sized like the main box
     * and left-aligned beside a visible video list, otherwise centred.
     */
    private void onMainWhiteBoardUiRefresh(boolean isNeedLandScapeFull) {
        if (isNeedLandScapeFull) {
            RelativeLayout.LayoutParams wbParams = (RelativeLayout.LayoutParams) cLMainView.getRlWhiteBoard().getLayoutParams();
            // In portrait the width is wid. In landscape it is hid minus a strip of wid/3.5 when
            // the video list is showing, e.g. wid 1080, hid 2340 gives 2340 - 308 = 2032.
            wbParams.width = isVertical ? (int) wid
                    : hid - (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE ? (int) (wid / 3.5f) : 0);
            wbParams.height = wbParams.width * 9 / 16;
            // The box is 16:9 and capped at wid*9/16 in portrait or wid in landscape. Continuing
            // the example, 2032*9/16 = 1143 is over 1080, so the height becomes 1080 and the width
            // 1920. In portrait the height already equals the cap, so this never triggers.
            if (wbParams.height > (isVertical ? wid * 9 / 16 : wid)) {
                wbParams.height = isVertical ? wid * 9 / 16 : wid;
                wbParams.width = wbParams.height * 16 / 9;
            }
            if (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE) {
                // LayoutParams keep their rules across calls, so the opposite rule must be removed
                // or both would stay active.
                wbParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                wbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                wbParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                wbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            cLMainView.getRlWhiteBoard().setLayoutParams(wbParams);
            cLMainView.onWhiteBoardWidHidRefresh();
        }
    }

    /**
     * The whiteboard counts as being in the main view only when it is child 0 or child 1; other
     * positions fall through to the else branch.
     */
    private void onMainWhiteBoardUiRefresh() {
        if ((cLMainView.tk_main_view.getChildAt(0) != null
                && cLMainView.tk_main_view.getChildAt(0).getId() == R.id.tk_live_white_board)
                || (cLMainView.tk_main_view.getChildAt(1) != null
                && cLMainView.tk_main_view.getChildAt(1).getId() == R.id.tk_live_white_board)) {
            RelativeLayout.LayoutParams wbParams = (RelativeLayout.LayoutParams) cLMainView.getRlWhiteBoard().getLayoutParams();
            wbParams.width = isVertical ? (int) wid
                    : hid - (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE ? (int) (wid / 3.5f) : 0);
            wbParams.height = wbParams.width * 9 / 16;
            if (wbParams.height > (isVertical ? wid * 9 / 16 : wid)) {
                wbParams.height = isVertical ? wid * 9 / 16 : wid;
                wbParams.width = wbParams.height * 16 / 9;
            }

            if (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE) {
                wbParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                wbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // CENTER_VERTICAL is added next to ALIGN_PARENT_LEFT and removed again below, so a
                // later switch to centering does not inherit it.
                wbParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                wbParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                wbParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                wbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            cLMainView.getRlWhiteBoard().setLayoutParams(wbParams);

            if (cLMainView.tk_main_view != null) {
                RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) cLMainView.tk_main_view.getLayoutParams();
                videoParams.width = isVertical ? (int) wid
                        : hid - (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE ? (int) (wid / 3.5f) : 0);
                videoParams.height = videoParams.width * 9 / 16;
                if (videoParams.height > (isVertical ? wid * 9 / 16 : wid)) {
                    videoParams.height = isVertical ? wid * 9 / 16 : wid;
                    videoParams.width = videoParams.height * 16 / 9;
                }


                // the stream ratio is not 4:3
                if (TkLiveInfo.getInstance().getHid_ratio() * 4 / TkLiveInfo.getInstance().getWid_ratio() != 3) {
                    // The enclosing check uses integer division: a 4:3 stream gives 3*4/4 = 3,
                    // while 16:9 gives 9*4/16 = 2, so only ratios that truncate to exactly 3 take
                    // the else branch. A wid_ratio of 0 throws ArithmeticException.
                    if (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE) {
                        videoParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                        videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        videoParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    } else {
                        videoParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        videoParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    }
                } else {
                    if (Tools.isPad(this))
                        videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // For a 4:3 stream the main view fills its parent's height, overriding the
                    // 16:9 height computed above.
                    videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                // The runnable runs after this method returns, by which time the main view's new
                // params below have already been set.
                cLMainView.tk_main_view.post(() -> {
                    if (cLMainView.tk_main_view.getChildAt(0) != null
                            && cLMainView.tk_main_view.getChildAt(0).getId() == R.id.tk_live_white_board) {
                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cLMainView.tk_main_view.getChildAt(0).getLayoutParams();
                        params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params2.rightMargin = 0;
                        params2.leftMargin = 0;
                        cLMainView.tk_main_view.getChildAt(0).setLayoutParams(params2);
                    }
                    if (cLMainView.tk_main_view.getChildAt(1) != null
                            && cLMainView.tk_main_view.getChildAt(1).getId() == R.id.tk_live_white_board) {
                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cLMainView.tk_main_view.getChildAt(1).getLayoutParams();
                        params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params2.rightMargin = 0;
                        params2.leftMargin = 0;
                        cLMainView.tk_main_view.getChildAt(1).setLayoutParams(params2);
                    }
                });
                cLMainView.tk_main_view.setLayoutParams(videoParams);
            }
        } else {
            if (cLMainView.tk_main_view != null) {
                RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) cLMainView.tk_main_view.getLayoutParams();
                videoParams.width = isVertical ? (int) wid
                        : hid - (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE ? (int) (wid / 3.5f) : 0);
                videoParams.height = videoParams.width * 9 / 16;
                if (videoParams.height > (isVertical ? wid * 9 / 16 : wid)) {
                    videoParams.height = isVertical ? wid * 9 / 16 : wid;
                    videoParams.width = videoParams.height * 16 / 9;
                }

                // the stream ratio is not 4:3
                if (TkLiveInfo.getInstance().getHid_ratio() * 4 / TkLiveInfo.getInstance().getWid_ratio() != 3) {
                    if (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE) {
                        videoParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                        videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        videoParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    } else {
                        videoParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        videoParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    }
                } else {
                    if (Tools.isPad(this))
                        videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // For a 4:3 stream the height is forced to wid rather than the 16:9 value.
                    videoParams.height = wid;
                }

                cLMainView.tk_main_view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Child views that are the teacher background image are left untouched.
                        if (cLMainView.tk_main_view.getChildAt(0) != null
                                && cLMainView.tk_main_view.getChildAt(0).getId() != R.id.iv_group_teacher_bg) {
                            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cLMainView.tk_main_view.getChildAt(0).getLayoutParams();
                            if (TkLiveInfo.getInstance().getHid_ratio() * 4 / TkLiveInfo.getInstance().getWid_ratio() == 3) {
                                // The height is kept and the width follows the stream ratio, e.g.
                                // a height of 600 with 4:3 gives 800.
                                params2.height = cLMainView.tk_main_view.getChildAt(0).getHeight();
                                params2.width = cLMainView.tk_main_view.getChildAt(0).getHeight() * TkLiveInfo.getInstance().getWid_ratio() / TkLiveInfo.getInstance().getHid_ratio();
                            } else {
                                params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            params2.leftMargin = 0;
                            params2.rightMargin = 0;
                            params2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            params2.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                            cLMainView.tk_main_view.getChildAt(0).setLayoutParams(params2);
                        }

                        if (cLMainView.tk_main_view.getChildAt(1) != null
                                && cLMainView.tk_main_view.getChildAt(1).getId() != R.id.iv_group_teacher_bg) {
                            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cLMainView.tk_main_view.getChildAt(1).getLayoutParams();
                            // Child 1 is scaled to the stream ratio, with its height capped at the
                            // same limit used for the main box.
                            if (cLMainView.tk_main_view.getChildAt(1).getWidth() * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio() > (isVertical ? wid * 9 / 16 : wid)) {
                                params2.height = isVertical ? wid * 9 / 16 : wid;
                                params2.width = params2.height * TkLiveInfo.getInstance().getWid_ratio() / TkLiveInfo.getInstance().getHid_ratio();
                            } else {
                                params2.height = params2.width * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio();
                            }
                            cLMainView.tk_main_view.getChildAt(1).setLayoutParams(params2);
                        }
                    }
                });
                cLMainView.tk_main_view.setLayoutParams(videoParams);
            }
        }

        cLMainView.onWhiteBoardWidHidRefresh();
    }

    /**
     * When true, this puts floatVideoItem back at the head of the list and the map, without
     * duplicating it. When false, it takes the head item if its role is 0, removes it from the
     * list and shows it in the float view. A main-live item shows the whiteboard there instead of
     * its video.
     */
    private void onVideoListAddFloatView(boolean isRemoveFromList) {
        if (isRemoveFromList) {
            if (floatVideoItem == null)
                return;
            // The contains check keeps repeated calls from adding the item twice.
            if (!RenneLixModelManager.getInstance().getVideoItemList().contains(floatVideoItem)) {
                RenneLixModelManager.getInstance().getVideoItemList().add(0, floatVideoItem);
                RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(floatVideoItem.peerid, floatVideoItem);
            }
        } else {
            if (RenneLixModelManager.getInstance().getVideoItemList().size() > 0
                    && RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0) {
                floatVideoItem = RenneLixModelManager.getInstance().getVideoItemList().get(0);
            }
            if (floatVideoItem == null)
                return;

            RenneLixModelManager.getInstance().getVideoItemList().remove(floatVideoItem);

            if (floatVideoItem.isLiveMain()) {
                onAddViewToFloatView(null, tkLiveVideoAdapater.getWhiteBoardView());
            } else {
                onAddViewToFloatView(floatVideoItem, null);
            }

        }
    }

    @Override
    public void onTranslationResult(final int index, final String result) {
        super.onTranslationResult(index, result);
        // The list and views are touched on the UI thread. The size check below skips results
        // whose index no longer exists, for example after playback cleared chatList.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TkLiveSession.chatList.size() > index) {
                    TkLiveSession.chatList.get(index).setTrans(true);
                    TkLiveSession.chatList.get(index).setTrans(result);
                    // The chat fragment sits at tab 1 when the introduction tab is shown and at
                    // tab 0 otherwise. The size checks keep the cast from reaching a missing tab,
                    // and role 4 never gets the refresh.
                    if (TkLiveControler.isShowChatList() && TKRoomManager.getInstance().getMySelf().getRole() != 4
                            && (TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 1 || !TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 0))
                        ((CloudImQAFragment) tabFragmentList.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0)).refreshIm(index);
                    cLMainView.refreshIm(index);
                }
            }
        });
    }

    private int chatSelectImage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:// 相册返回数据
                // A banned user gets a hint and the picked image is not uploaded.
                if (BlackListUtil.getInstance().isBan()) {
                    TKToast.customToast(this, getString(R.string.tk_live_banchat_hint));
                    break;
                }
                PhotoUtils.uploadAlbumImage(this, data, chatSelectImage);
                break;
            default:
                break;
        }
    }

    long backTimePos;

    @Override
    public void onPlayBackUpdateTime(long newTime) {
        backTimePos = newTime - startPlayBackTime;
        // The message-data index runs 30 s ahead of playback, so data for the next bucket is
        // requested before playback reaches it. The cast applies to the long offset before the
        // division.
        if (RenneLixModelManager.getInstance().imDataIndex != (int) (newTime - startPlayBackTime + 30000) / RenneLixModelManager.timeBtween) {
            RenneLixModelManager.getInstance().imDataIndex = (int) (newTime - startPlayBackTime + 30000) / RenneLixModelManager.timeBtween;
            RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, false);
        }
        Log.i("onPlayBackUpdateTime", "imTimeIndex:" + RenneLixModelManager.getInstance().imTimeIndex + "curtime:" + (int) (newTime - startPlayBackTime) / RenneLixModelManager.timeBtween);
        // When playback enters a new bucket, the visible chat is emptied and refreshed, then the
        // prefetched next bucket becomes the current one. The next list is cleared only after it
        // has been copied.
        if (RenneLixModelManager.getInstance().imTimeIndex != (int) (newTime - startPlayBackTime) / RenneLixModelManager.timeBtween) {
            TkLiveSession.curTimeBtwchatList.clear();
            TkLiveSession.chatList.clear();
            onIMRefresh(true);
            TkLiveSession.curTimeBtwchatList.addAll(TkLiveSession.nextTimeBtwchatList);
            TkLiveSession.nextTimeBtwchatList.clear();
            RenneLixModelManager.getInstance().imTimeIndex = (int) (newTime - startPlayBackTime) / RenneLixModelManager.timeBtween;
        }
        RenneLixModelManager.getInstance().getChatDataListBySec(TkLiveSession.curTimeBtwchatList, newTime, 1000);
        cLMainView.updateProcess(startPlayBackTime, endPlayBackTime, newTime);

    }


    @Override
    public void onPlayBackDuration(long startTime, long endTime) {
        super.onPlayBackDuration(startTime, endTime);
        // This repeats after curDelayRequest ms until onPlayBackEnd removes it.
        handler.postDelayed(runnable, curDelayRequest);
        getAuthAndTime(startTime + "", TkLiveVariable.userid, TkLiveVariable.serial);
        // After a lost connection during playback, this seeks back to the last offset added to the
        // new start time.
        if (isConnectionLost && isPlayBack) {
            cLMainView.onSeekBack(backTimePos + startPlayBackTime);
            isConnectionLost = false;
        }
    }

    @Override
    public void onPlayBackClearAll() {
        playBackClearAll();
        TkLiveSession.getInstance().resetRoomSession();
        TkLiveSession.getInstance().init(this);
        onChangeFloatView(false);
        // Only entries whose key contains "screen" and that have a non-null value are detached
        // from their parent views.
        for (Map.Entry<String, VideoItemToMany> item : RenneLixModelManager.getInstance().getVideoItemToManyHashMap().entrySet()) {
            String key = item.getKey();
            if (key.contains("screen")
                    && RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(key) != null)
                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(key).parent);
        }
    }


    /**
     * This handler is bound to the looper of the thread that creates the activity.
     */
    final Handler handler = new Handler();
    long curDelayRequest = 30000;


    @Override
    public void onPlayBackEnd() {
        if (handler != null)
            handler.removeCallbacks(runnable);
        if (cLMainView != null)
            cLMainView.onPlayBackEnd();
    }



    @Override
    public void onRtcAudioState(String userid, int audio_open) {
        // Only the value 1 plays the user's audio; any other value stops it.
        if (audio_open == 1) {
            TkLiveMediaManager.getInstance().playAudio(userid);
        } else {
            TkLiveMediaManager.getInstance().unPlayAudio(userid);
        }
    }
}
