package com.rennelix.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.TKLiveUISDK.R;
import com.rennelix.adapter.TkLiveVideoAdapater;
import com.rennelix.room.TkLiveInfo;
import com.zalnotra.tools.FunctionSetManage;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.rennelix.tools.TxVideoViewCatchUtils;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.ViewModelInterfaces.RenneLixViewInterface;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.ui.view.RenneLixMainView;
import com.rennelix.ui.view.TkLiveFloatLayout;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

/**
 * Live class screen. It keeps the video windows in RenneLixModelManager's map and list in sync
 * with the main area, the float window and the video list.
 */
public class RenneLixActivity extends BaseLiveClassActivity implements RenneLixViewInterface, View.OnClickListener {

    private TkLiveVideoAdapater tkLiveVideoAdapater;
    public RenneLixMainView cLMainView;
    private ImageView ivfloatViewClose;//悬浮框整体右上角的关闭悬浮框按钮
    /**
     * Starts in portrait. Every sizing rule below switches on this flag.
     */
    private boolean isVertical = true; //是否是竖屏
    /**
     * wid and hid are the sizes the main video area is fitted into.
     */
    private int wid;
    private int hid;
    public VideoItemToMany toMainViewItem;
    public VideoItemToMany floatVideoItem;
    private TkLiveFloatLayout floatViewLayout;//悬浮窗


    /**
     * 添加或者删除视频布局
     */
    @Override
    public void onAddDelVideoView(String id, String mode, boolean toAdd) {
        ivfloatViewClose.setVisibility(View.VISIBLE);
        if (TkLiveInfo.getInstance().isRtmpExternalSource()) {
            //流媒体的视频
            if (toAdd) {

                floatViewLayout.setVisibility(View.GONE);

                //视频窗口不存在时新建
                VideoItemToMany videoItemToMany = null;
                if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(id)) {
                    videoItemToMany =
                            getVideoView(RenneLixModelManager.getInstance().getVideoItemToManyHashMap(),
                                    id);
                    // A role 0 entry at index 0 is the teacher placeholder. It leaves the map, its
                    // view's parent and the list, so the real teacher window can take index 0. The
                    // map key is read through get(0) before remove(0), so this order must stay.
                    if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                        if (RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0) {
                            RenneLixModelManager.getInstance().getVideoItemToManyHashMap().remove(RenneLixModelManager.getInstance().getVideoItemList().get(0).peerid);
                            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(RenneLixModelManager.getInstance().getVideoItemList().get(0).parent);
                            RenneLixModelManager.getInstance().getVideoItemList().remove(0);
                        }
                    }
                    RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);

                    // Android allows a view only one parent, so the window is detached before it
                    // is placed in the main area or the float window.
                    TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToMany.parent);
                    // In layout 4 the teacher window always goes to the main area and is kept at
                    // the head of the list.
                    if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                        addVideoToMain(videoItemToMany);
                        if (!RenneLixModelManager.getInstance().getVideoItemList().contains(videoItemToMany))
                            RenneLixModelManager.getInstance().getVideoItemList().add(0, videoItemToMany);
                    } else {
                        // Outside layout 4, an empty list means the teacher window is not listed.
                        // It takes the place of the current float item, in the main area if that
                        // item was main and otherwise in the float window, and then becomes
                        // floatVideoItem.
                        if (RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                            if (floatVideoItem != null) {
                                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(floatVideoItem.parent);
                                if (floatVideoItem.isLiveMain()) {
                                    addVideoToMain(videoItemToMany);
                                } else {
                                    onAddViewToFloatView(videoItemToMany, null);
                                }
                                floatVideoItem = videoItemToMany;
                            } else {
                                onAddViewToFloatView(videoItemToMany, null);
                            }
                        } else
                            RenneLixModelManager.getInstance().getVideoItemList().add(0, videoItemToMany);
                    }
                } else {
                    videoItemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(id);
                }
                videoItemToMany.img_video_back.setImageResource(FunctionSetManage.getInstance().getTeadefultIcon());
                // With an empty URL list the whole stream window is hidden. Otherwise its video
                // surface and parent are shown. In both cases the back image is hidden.
                if (TxVideoViewCatchUtils.getmInstance().getUrlArrayList().isEmpty()) {
                    if (videoItemToMany.txsf_video != null)
                        videoItemToMany.txsf_video.setVisibility(View.GONE);
                    videoItemToMany.img_video_back.setVisibility(View.GONE);
                    videoItemToMany.parent.setVisibility(View.GONE);
                } else {
                    if (videoItemToMany.txsf_video != null)
                        videoItemToMany.txsf_video.setVisibility(View.VISIBLE);
                    videoItemToMany.img_video_back.setVisibility(View.GONE);
                    videoItemToMany.parent.setVisibility(View.VISIBLE);
                }
                // Posted so the refresh runs after the changes above have been applied. The float
                // layout hidden at the start only comes back when floating, the video list is not
                // visible and the layout is not 4.
                floatViewLayout.post(()->{
                    if (floatViewLayout != null) {
                        floatViewLayout.onRefresh(isVertical);
                        if (cLMainView.isFloating()) {
                            if (cLMainView.getRvVideoList().getVisibility() != View.VISIBLE && TkLiveInfo.getInstance().getRoomlayout() != 4)
                                floatViewLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });


            } else {
                if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                    for (VideoItemToMany itemToMany : RenneLixModelManager.getInstance().getVideoItemList()) {
                        // A null or empty mode removes the window keyed by the plain id. Otherwise
                        // only the camera window keyed "id:mode" is affected.
                        if (mode == null || TextUtils.isEmpty(mode)) {
                            if (itemToMany.peerid.equals(id)) {
                                // A teacher window is never removed here. It stays in place and
                                // shows the teacher placeholder image.
                                if (TKUserUtil.isTeacher(itemToMany.role)) {
                                    itemToMany.img_video_back.setVisibility(View.VISIBLE);
                                    itemToMany.img_video_back.setImageResource(R.drawable.tklive_zhanwei_teacher);
                                } else {
                                    // The loading state is only shown for stream rooms when a
                                    // non-teacher window is removed.
                                    cLMainView.showRtmpLoading(true);
                                    if (itemToMany.isLiveMain()) {
                                        itemToMany.setLiveMain(false);
                                        addWhiteBoardToMain();
                                        if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                            addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
                                        }
                                    }
                                    RenneLixModelManager.getInstance().getVideoItemList().remove(itemToMany);
                                    RenneLixModelManager.getInstance().getVideoItemToManyHashMap().remove(itemToMany.peerid);
                                    // This and the next check can both run: the list is hidden
                                    // when nothing is left or when only the role 0 placeholder is
                                    // left.
                                    if (RenneLixModelManager.getInstance().getVideoItemList().isEmpty() || (RenneLixModelManager.getInstance().getVideoItemList().size() == 1 && RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0)) {
                                        cLMainView.getRvVideoList().setVisibility(View.GONE);
                                        cLMainView.onWhiteBoardWidHidRefresh();
                                        if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                            itemToMany.img_video_back.setVisibility(View.VISIBLE);
                                            itemToMany.img_video_back.setImageResource(R.drawable.tklive_zhanwei_teacher);
                                        } else {
                                            onVideoListAddFloatView(false);
                                            floatViewLayout.post(()->{
                                                floatViewLayout.onRefresh(isVertical);
                                                if (cLMainView.isFloating()) {
                                                        floatViewLayout.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    }
                                    if (RenneLixModelManager.getInstance().getVideoItemList().size() == 1 && RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0) {
                                        cLMainView.getRvVideoList().setVisibility(View.GONE);
                                        // Float mode is only switched off when the float layout is
                                        // not already showing.
                                        if (floatViewLayout.getVisibility() != View.VISIBLE)
                                            cLMainView.setFloatView(false);
                                        if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                            addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
                                        } else {
                                            if (toMainViewItem != null && toMainViewItem.isLiveMain()) {
                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toMainViewItem.parent.getLayoutParams();
                                                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                                                // With only the placeholder left, the main item is
                                                // moved from right-aligned back to centred and gets
                                                // the full width with no right margin. The list
                                                // strip is not reserved here because the list is
                                                // hidden.
                                                layoutParams.width = isVertical ? (wid) : hid;
                                                layoutParams.rightMargin = 0;
                                                // Height follows the room ratio, then is capped at
                                                // wid * 9 / 16 in portrait or wid in landscape, and
                                                // the width is derived back from the cap. Example in
                                                // portrait with wid 1080 and ratio 4:3: the height
                                                // is 1080 * 3 / 4 = 810, which is over the cap of
                                                // 607, so it becomes 607 by 607 * 4 / 3 = 809. All
                                                // of this is integer division, so results round
                                                // down.
                                                layoutParams.height = layoutParams.width * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio();
                                                if (layoutParams.height > (isVertical ? wid * 9 / 16 : wid)) {
                                                    layoutParams.height = isVertical ? wid * 9 / 16 : wid;
                                                    layoutParams.width = layoutParams.height * TkLiveInfo.getInstance().getWid_ratio() / TkLiveInfo.getInstance().getHid_ratio();
                                                }
                                                toMainViewItem.parent.setLayoutParams(layoutParams);
                                            }
                                            onVideoListAddFloatView(false);
                                            floatViewLayout.post(()->{
                                                floatViewLayout.onRefresh(isVertical);
                                                if (cLMainView.isFloating()) {
                                                       floatViewLayout.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }

                                        cLMainView.onWhiteBoardWidHidRefresh();
                                    }
                                    onMainWhiteBoardUiRefresh();
                                    // The list is changed inside the for-each loop just above, so
                                    // leaving the loop right after the removal keeps its iterator
                                    // from stepping over a modified list. Only the first matching
                                    // window is handled per call.
                                    break;
                                }
                            }
                        } else {
                            if (itemToMany.peerid.equals(id + ":" + mode)) {
                                // In the camera-specific case a role 0 window keeps its slot and
                                // only shows the teacher placeholder.
                                if (itemToMany.role == 0) {
                                    itemToMany.img_video_back.setVisibility(View.VISIBLE);
                                    itemToMany.img_video_back.setImageResource(R.drawable.tklive_zhanwei_teacher);
                                } else {
                                    RenneLixModelManager.getInstance().getVideoItemList().remove(itemToMany);
                                    // The list is changed inside the for-each loop, so the loop is
                                    // left at once after the removal. Only the list entry is
                                    // dropped here; the map entry stays.
                                    break;
                                }


                            }
                        }
                    }
                } else {
                    // With no windows listed, a float item that still exists is shown again once
                    // the layout has run, but only in float mode.
                    if (floatVideoItem != null) {
                        floatViewLayout.post(()-> {
                            if (cLMainView.isFloating()) {
                                floatViewLayout.setVisibility(View.VISIBLE);
                                onMainWhiteBoardUiRefresh();
                            }
                        });

                        if (floatVideoItem.role == 0)
                            ;
                    }

                }
            }
        } else {
            RoomUser tkUserModel = null;
            tkUserModel = TKRoomManager.getInstance().getUser(id);//拿到user
            VideoItemToMany videoItemToMany = null;
            if (toAdd) {

                // An unknown user returns before anything is hidden or the adapter is refreshed.
                // The close button was already made visible above.
                if (tkUserModel == null) {

                    return;
                }

                floatViewLayout.setVisibility(View.GONE);

                boolean isClass = TKUserUtil.isTeacher(tkUserModel);
                if (isClass) {//老师

                    // A mode that contains the teacher's vice camera id selects the second window,
                    // keyed "peerId:viceCamera". It is appended at the end of the list, so index 0
                    // stays with the teacher main window.
                    if (!TextUtils.isEmpty(tkUserModel.getTkViceCamera()) && mode.contains(tkUserModel.getTkViceCamera())) {
                        /**
                         * 老师副视频窗口
                         * 走到这里通过 MODE 来判断是否当前是副摄像头
                         * 判断通过 ID 在 VideoItemToManyHashMap 中取不出数据，则自己创建一个视频窗口
                         */
                        if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(tkUserModel.getPeerId())) {
                            videoItemToMany =
                                    getVideoView(RenneLixModelManager.getInstance().getVideoItemToManyHashMap(),
                                            tkUserModel.getPeerId() + ":" + tkUserModel.getTkViceCamera());
                            RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);
                        } else {
                            videoItemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(tkUserModel.getPeerId());
                        }
                        videoItemToMany.img_video_back.setImageResource(FunctionSetManage.getInstance().getTeadefultIcon());

                        // Publish states 1 and 4 show the back image. Any other state hides it.
                        if (tkUserModel.getPublishState() == 1 || tkUserModel.getPublishState() == 4) {
                            videoItemToMany.img_video_back.setVisibility(View.VISIBLE);
                        } else {
                            videoItemToMany.img_video_back.setVisibility(View.GONE);
                        }
                        RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);
                        if (!RenneLixModelManager.getInstance().getVideoItemList().contains(videoItemToMany))
                            RenneLixModelManager.getInstance().getVideoItemList().add(videoItemToMany);

                    } else {
                        // 老师主窗口
                        /**
                         * 走到这里通过 MODE 来判断是否当前是主摄像头
                         * 判断通过 ID 在 VideoItemToManyHashMap 中取不出数据，则自己创建一个视频窗口
                         * 取不出数据的时候，如果 videoItemList 中第一个数据是老师占位数据，则先删除占位数据。
                         */
                        if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(tkUserModel.getPeerId()
                                + (!TextUtils.isEmpty(tkUserModel.getTkMainCamera()) ? ":" + tkUserModel.getTkMainCamera() : ""))) {
                            videoItemToMany =
                                    getVideoView(RenneLixModelManager.getInstance().getVideoItemToManyHashMap(),
                                            tkUserModel.getPeerId() + (!TextUtils.isEmpty(tkUserModel.getTkMainCamera()) ? ":" + tkUserModel.getTkMainCamera() : ""));
                            // Same placeholder swap as the stream branch: the role 0 entry at
                            // index 0 is dropped from the map, its parent and the list before the
                            // real teacher window takes index 0.
                            if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                                if (RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0) {
                                    RenneLixModelManager.getInstance().getVideoItemToManyHashMap().remove(RenneLixModelManager.getInstance().getVideoItemList().get(0).peerid);
                                    TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(RenneLixModelManager.getInstance().getVideoItemList().get(0).parent);
                                    RenneLixModelManager.getInstance().getVideoItemList().remove(0);
                                }
                            }
                            RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);
                            // The window is detached first so it can be re-attached under a new
                            // parent.
                            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToMany.parent);
                            // In layout 4 the teacher window always goes to the main area and is
                            // kept at the head of the list.
                            if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                addVideoToMain(videoItemToMany);
                                if (!RenneLixModelManager.getInstance().getVideoItemList().contains(videoItemToMany))
                                    RenneLixModelManager.getInstance().getVideoItemList().add(0, videoItemToMany);
                            } else {
                                // With an empty list the teacher window takes over
                                // floatVideoItem's spot, in the main area or the float window, and
                                // is not added to the list.
                                if (RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                                    if (floatVideoItem != null) {
                                        TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(floatVideoItem.parent);
                                        if (floatVideoItem.isLiveMain()) {
                                            addVideoToMain(videoItemToMany);
                                        } else {
                                            onAddViewToFloatView(videoItemToMany, null);
                                        }
                                        floatVideoItem = videoItemToMany;
                                    } else {
                                        onAddViewToFloatView(videoItemToMany, null);
                                    }
                                } else
                                    RenneLixModelManager.getInstance().getVideoItemList().add(0, videoItemToMany);
                            }

                        } else {
                            videoItemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(tkUserModel.getPeerId()
                                    + (!TextUtils.isEmpty(tkUserModel.getTkMainCamera()) ? ":" + tkUserModel.getTkMainCamera() : ""));
                        }
                        videoItemToMany.img_video_back.setImageResource(FunctionSetManage.getInstance().getTeadefultIcon());
                        if (tkUserModel.getPublishState() == 1 || tkUserModel.getPublishState() == 4) {
                            videoItemToMany.img_video_back.setVisibility(View.VISIBLE);
                        } else {
                            videoItemToMany.img_video_back.setVisibility(View.GONE);
                        }

                    }

                } else {//老师之外的角色
                    // Only students, spectators and assistants get a window. Any other role only
                    // reaches the posted float refresh below.
                    if (TKUserUtil.isStudent(tkUserModel) || TKUserUtil.isSpectator(tkUserModel) || TKUserUtil.isAssistant(tkUserModel)) {
                        if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(tkUserModel.getPeerId())) {
                            videoItemToMany =
                                    getVideoView(RenneLixModelManager.getInstance().getVideoItemToManyHashMap(),
                                            tkUserModel.getPeerId() +
                                                    (!TextUtils.isEmpty(tkUserModel.getTkMainCamera()) ? ":" + tkUserModel.getTkMainCamera() : ""));
                            RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);
                        } else {
                            videoItemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(tkUserModel.getPeerId());
                        }
                        if (!RenneLixModelManager.getInstance().getVideoItemList().contains(videoItemToMany)) {
                            RenneLixModelManager.getInstance().getVideoItemList().add(videoItemToMany);
                            RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);
                        }
                        TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToMany.parent);
                        // Publish state 1 hides both video surfaces and shows the back image. The
                        // check at the end of this branch applies the same rule again.
                        if (tkUserModel.getPublishState() == 1) {
                            if (videoItemToMany.txsf_video != null)
                                videoItemToMany.txsf_video.setVisibility(View.GONE);
                            if (videoItemToMany.sf_video != null)
                                videoItemToMany.sf_video.setVisibility(View.GONE);
                            if (videoItemToMany.img_video_back != null)
                                videoItemToMany.img_video_back.setVisibility(View.VISIBLE);
                        }
                        // Any positive publish state opens the video list, in the float view for
                        // layout 4 and in the float layout otherwise.
                        if (tkUserModel.getPublishState() > 0) {
                            if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                cLMainView.setFloatViewVisibility(true);
                            } else {
                                onVideoListAddFloatView(true);
                            }
                            cLMainView.getRvVideoList().setVisibility(cLMainView.isFloating() ? View.VISIBLE : View.GONE);

                            // The list is forced visible for the local user even when not
                            // floating, and float mode is switched on.
                            if (cLMainView.isFloating() || TKUserUtil.isMyself(tkUserModel.getPeerId())) {
                                cLMainView.setFloatView(true);
                                cLMainView.getRvVideoList().setVisibility(View.VISIBLE);
                                /**
                                 * 按宽高比更新主视图尺寸
                                  */
                                if (toMainViewItem != null) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toMainViewItem.parent.getLayoutParams();
                                    if (isVertical) {
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                    } else {
                                        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                    }

                                    // Portrait uses the full wid. Landscape uses hid minus a strip
                                    // for the video list when the list is visible. Example: hid
                                    // 2340, wid 1080 gives 2340 - (int)(1080 / 3.5f) = 2340 - 308
                                    // = 2032. At 16:9 the height is 2032 * 9 / 16 = 1143, which is
                                    // over the landscape cap of wid, so the size becomes 1080 by
                                    // 1080 * 16 / 9 = 1920.
                                    layoutParams.width = isVertical ? wid : hid - (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE ? (int) (wid / 3.5f) : 0);
                                    layoutParams.height = layoutParams.width * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio();
                                    if (layoutParams.height > (isVertical ? wid * 9 / 16 : wid)) {
                                        layoutParams.height = isVertical ? wid * 9 / 16 : wid;
                                        layoutParams.width = layoutParams.height * TkLiveInfo.getInstance().getWid_ratio() / TkLiveInfo.getInstance().getHid_ratio();
                                    }
                                    toMainViewItem.parent.setLayoutParams(layoutParams);
                                }
                                onMainWhiteBoardUiRefresh();
                            }
                        }
                        // Runs after the sizing above, so the back image always ends up following
                        // states 1 and 4.
                        if (tkUserModel.getPublishState() == 1 || tkUserModel.getPublishState() == 4) {
                            videoItemToMany.img_video_back.setVisibility(View.VISIBLE);
                        } else {
                            videoItemToMany.img_video_back.setVisibility(View.GONE);
                        }
                        videoItemToMany.img_video_back.setImageResource(FunctionSetManage.getInstance().getTeadefultIcon());
                    }
                }
                // Runs after the changes above have been applied. The float layout, hidden at the
                // start, comes back only when floating, the list is hidden and the layout is not
                // 4.
                floatViewLayout.post(()->{
                    if (floatViewLayout != null) {
                        floatViewLayout.onRefresh(isVertical);
                        if (cLMainView.isFloating()) {
                            if (cLMainView.getRvVideoList().getVisibility() != View.VISIBLE && TkLiveInfo.getInstance().getRoomlayout() != 4)
                                floatViewLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                //移除视频窗口
                if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                    for (VideoItemToMany itemToMany : RenneLixModelManager.getInstance().getVideoItemList()) {
                        // A null or empty mode matches the window keyed by the plain peer id.
                        // Otherwise only the camera window keyed "id:mode" is matched.
                        if (mode == null || TextUtils.isEmpty(mode)) {
                            if (itemToMany.peerid.equals(id)) {
                                // A teacher window stays in place and switches to the placeholder
                                // image instead of being removed.
                                if (TKUserUtil.isTeacher(itemToMany.role)) {
                                    itemToMany.img_video_back.setVisibility(View.VISIBLE);
                                    itemToMany.img_video_back.setImageResource(R.drawable.tklive_zhanwei_teacher);
                                } else {
                                    if (itemToMany.isLiveMain()) {
                                        itemToMany.setLiveMain(false);
                                        addWhiteBoardToMain();
                                        if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                            addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
                                        }
                                    }
                                    RenneLixModelManager.getInstance().getVideoItemList().remove(itemToMany);
                                    RenneLixModelManager.getInstance().getVideoItemToManyHashMap().remove(itemToMany.peerid);
                                    // The video list is hidden when no windows are left or only
                                    // the role 0 placeholder remains. The check below can also run
                                    // in the same call.
                                    if (RenneLixModelManager.getInstance().getVideoItemList().isEmpty() || (RenneLixModelManager.getInstance().getVideoItemList().size() == 1 && RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0)) {
                                        cLMainView.getRvVideoList().setVisibility(View.GONE);
                                        cLMainView.onWhiteBoardWidHidRefresh();
                                        if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                            itemToMany.img_video_back.setVisibility(View.VISIBLE);
                                            itemToMany.img_video_back.setImageResource(R.drawable.tklive_zhanwei_teacher);
                                        } else {
                                            onVideoListAddFloatView(false);
                                            floatViewLayout.post(()->{
                                                floatViewLayout.onRefresh(isVertical);
                                                if (cLMainView.isFloating()) {
                                                    floatViewLayout.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    }
                                    if (RenneLixModelManager.getInstance().getVideoItemList().size() == 1 && RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0) {
                                        cLMainView.getRvVideoList().setVisibility(View.GONE);
                                        if (floatViewLayout.getVisibility() != View.VISIBLE)
                                            cLMainView.setFloatView(false);
                                        if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                            addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
                                        } else {
                                            if (toMainViewItem != null && toMainViewItem.isLiveMain()) {
                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toMainViewItem.parent.getLayoutParams();
                                                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                layoutParams.width = isVertical ? (wid) : hid;
                                                layoutParams.rightMargin = 0;
                                                // Same sizing as the stream branch: the height comes
                                                // from the ratio and is capped at wid * 9 / 16 in
                                                // portrait or wid in landscape. Example: wid 1080 at
                                                // 16:9 gives 1080 * 9 / 16 = 607, which is exactly
                                                // the cap, so the size is unchanged.
                                                layoutParams.height = layoutParams.width * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio();
                                                if (layoutParams.height > (isVertical ? wid * 9 / 16 : wid)) {
                                                    layoutParams.height = isVertical ? wid * 9 / 16 : wid;
                                                    layoutParams.width = layoutParams.height * TkLiveInfo.getInstance().getWid_ratio() / TkLiveInfo.getInstance().getHid_ratio();
                                                }
                                                toMainViewItem.parent.setLayoutParams(layoutParams);
                                            }
                                            onVideoListAddFloatView(false);
                                            floatViewLayout.post(()->{
                                                floatViewLayout.onRefresh(isVertical);
                                                if (cLMainView.isFloating()) {
                                                    floatViewLayout.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                        cLMainView.onWhiteBoardWidHidRefresh();
                                    }
                                    onMainWhiteBoardUiRefresh();
                                    break;
                                }
                            }
                        } else {
                            if (itemToMany.peerid.equals(id + ":" + mode)) {
                                // A role 0 window keeps its slot and only shows the teacher
                                // placeholder.
                                if (itemToMany.role == 0) {
                                    itemToMany.img_video_back.setVisibility(View.VISIBLE);
                                    itemToMany.img_video_back.setImageResource(R.drawable.tklive_zhanwei_teacher);
                                } else {
                                    RenneLixModelManager.getInstance().getVideoItemList().remove(itemToMany);
                                    // The list is changed inside the for-each loop, so the loop is
                                    // left at once after the removal. Only the list entry is
                                    // dropped here; the map entry stays.
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // With no windows listed, an existing float item is shown again after the
                    // layout has run, but only in float mode.
                    if (floatVideoItem != null) {

                        floatViewLayout.post(()->{
                            if (cLMainView.isFloating()) {
                                floatViewLayout.setVisibility(View.VISIBLE);
                                onMainWhiteBoardUiRefresh();
                            }
                        });


                        if (floatVideoItem.role == 0)
                            ;
                    }

                }
            }
        }
        // The adapter is refreshed once at the end for every path except the early return for an
        // unknown user.
        if (tkLiveVideoAdapater != null)
            tkLiveVideoAdapater.notifyDataSetChanged();
    }


}
