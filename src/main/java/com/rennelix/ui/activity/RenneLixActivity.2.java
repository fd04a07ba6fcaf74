package com.rennelix.ui.activity;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.TKLiveUISDK.R;
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import com.rennelix.adapter.RenneLixFragmentAdapter;
import com.rennelix.adapter.RenneLixTabAdapter;
import com.rennelix.adapter.TkLiveVideoAdapater;
import com.rennelix.entity.RenneLixTabBean;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.zalnotra.tools.ScreenScale;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.ViewModelInterfaces.RenneLixViewInterface;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.ui.view.RenneLixMainView;
import com.rennelix.ui.view.TkLiveFloatLayout;
import com.rennelix.ui.view.floatbg.FloatBackground;
import com.rennelix.ui.view.videoViewPage.NoScrollViewPager;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import java.util.ArrayList;
import java.util.List;

public class RenneLixActivity extends BaseLiveClassActivity implements RenneLixViewInterface, View.OnClickListener {

    public RenneLixMainView cLMainView;
    private RecyclerView rvTab;
    private RelativeLayout rrlZiTab1,rrlZiTab2,tabEmpty;
    private int[] imTabItems = {R.string.tk_live_imtab1, R.string.tk_live_imtab2};
    private int[] qaTabItems = {R.string.tk_live_qatab1, R.string.tk_live_qatab2};
    private TextView tabItem1,tabItem2;
    private LinearLayout tabItemLayout;
    private NoScrollViewPager vpTabViewPager;
    List<RenneLixTabBean> clTabBeans;
    RenneLixTabAdapter clTabAdapter;
    private List<Fragment> tabFragmentList;
    private ImageView ivliveClose,ivTkLiveMp3,ivTkLiveMp3Right;
    private ImageView tkLiveTabUnMsg1,tkLiveTabUnMsg2;
    // unread flags of the "my" and "published" QA sub-tabs
    private boolean isMyQaReadMsg,isPushQaReadMsg;
    // selected sub-tab of the IM tab and of the QA tab
    private boolean imSelectAll = true,qaSelectMy = true;

    private LinearLayout llLianMai;

    public ImageView ivRaisehand;
    private TextView tvRaisehandTxt;
    private ImageView ivlianmai,ivlianmaiVideo,ivlianmaiMic,ivlianmaiCamera,ivlianmaiRight,ivfloatViewClose;

    // video item shown in the floating window
    public VideoItemToMany floatVideoItem;

    // video item shown in the main view
    public VideoItemToMany toMainViewItem;

    private TkLiveFloatLayout floatViewLayout;

    private boolean isVertical = true;// true in portrait, false in landscape
    private int wid;
    private int hid;

    public ImageView tkLivePutAwayDialog;

    private TkLiveVideoAdapater tkLiveVideoAdapater;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait leave isVertical and the fullscreen flag
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isVertical = false;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isVertical = true;
        }
        // The short side always goes to wid and the long side to hid, whatever the orientation.
        // For example, a 1080x2340 screen gives wid=1080 and hid=2340 in both portrait and
        // landscape.
        wid = Math.min(ScreenScale.getScreenWidth(), ScreenScale.getScreenHeight());
        hid = Math.max(ScreenScale.getScreenHeight(), ScreenScale.getScreenWidth());
        floatViewLayout.setWid(wid);
        floatViewLayout.setHid(hid);

        // Set before onLiveRotateUi so the floating background knows the next layout follows a
        // configuration change.
        FloatBackground.isConfigChanged = true;

        onLiveRotateUi();


        Log.i("onConfigurationChanged", isVertical+"");

    }

    private void onInitAdapter() {
        // The adapter shares the model's item list, so changes to that list show up after a
        // notify.
        tkLiveVideoAdapater = new TkLiveVideoAdapater(this, RenneLixModelManager.getInstance().getVideoItemList(), R.layout.tklive_video_item);
        cLMainView.getRvVideoList().setAdapter(tkLiveVideoAdapater);
        tkLiveVideoAdapater.setWhiteBoardView(cLMainView.getRlWhiteBoard());
        tkLiveVideoAdapater.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {

                // Only the first item flagged as main is taken. oldPosition is used only when one
                // is found.
                VideoItemToMany toMainViewOldItem = null;
                int oldPosition = 0;
                for (int i = 0; i < RenneLixModelManager.getInstance().getVideoItemList().size(); i++) {
                    if (RenneLixModelManager.getInstance().getVideoItemList().get(i).isLiveMain()) {
                        toMainViewOldItem = RenneLixModelManager.getInstance().getVideoItemList().get(i);
                        oldPosition = i;
                        break;
                    }
                }

                // Clicking the item that is already in the main view, or a position past the list
                // end, puts the whiteboard back in the main view instead. So a second click on the
                // same item toggles it back.
                if (RenneLixModelManager.getInstance().getVideoItemList().size() > position && toMainViewOldItem != RenneLixModelManager.getInstance().getVideoItemList().get(position)) {
                    addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(position));
                    onMainWhiteBoardUiRefresh();
                } else {
                    addWhiteBoardToMain();
                    onMainWhiteBoardUiRefresh(true);
                }

                // The old main item is reset only after the new content is placed. Both old and
                // new rows are refreshed; when they are the same row, it is refreshed twice.
                if (toMainViewOldItem != null) {
                    toMainViewOldItem.setLiveMain(false);
                    adapter.notifyItemChanged(oldPosition);
                }
                adapter.notifyItemChanged(position);
            }
        });

        rvTab.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        RenneLixModelManager.getInstance().setContext(this);

        // Role -1 gets the record tab set, and every other role gets tabs built from the room's
        // configured names.
        if (TKRoomManager.getInstance().getMySelf().getRole() == -1){
            clTabBeans = RenneLixModelManager.getInstance().getRecordTabBeans();
        }else {
            clTabBeans = RenneLixModelManager.getInstance().getCliveTabBeans(TkLiveInfo.getInstance().getIntroduceName(this),TkLiveInfo.getInstance().getChatName(this),TkLiveInfo.getInstance().getQuestionName(this));
        }
        // A null list skips the empty-tab state and is still handed to the adapter.
        if (clTabBeans != null && clTabBeans.size() == 0){
            tabEmpty.setVisibility(View.VISIBLE);
            rvTab.setVisibility(View.GONE);
            cLMainView.setTabEmpty(true);
        }
        clTabAdapter = new RenneLixTabAdapter(this, clTabBeans, R.layout.tklive_tab_item);
        rvTab.setAdapter(clTabAdapter);

        clTabAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A click on the tab already shown, when double click is enabled, toggles the sub-tab
            // strip. Select state 2 means the strip is open, and 1 means selected with the strip
            // closed.
            if (vpTabViewPager.getCurrentItem() == position && clTabBeans.get(position).isDoubleClick()) {
                // If the strip is open in state 2, it closes and the tab reverts to state 1
                // without refreshing the sub-tab contents.
                if (clTabBeans.get(position).isSelect() == 2 && tabItemLayout.getVisibility() == View.VISIBLE){
                    clTabBeans.get(position).setSelect(1);
                    tabItemLayout.setVisibility(View.GONE);
                    clTabAdapter.notifyDataSetChanged();
                    return;
                }
                tabItemLayout.setVisibility(tabItemLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                if (tabItemLayout.getVisibility() == View.VISIBLE){
                    clTabBeans.get(position).setSelect(2);
                    setTabUi(position);
                    clTabAdapter.notifyDataSetChanged();
                }
            } else {
                // Switching to another tab always closes the sub-tab strip and marks only the
                // clicked tab as selected.
                tabItemLayout.setVisibility(View.GONE);
                for (int i = 0; i < clTabBeans.size(); i++) {
                    clTabBeans.get(i).setSelect(i == position ? 1 : 0);

                    if (i == RenneLixModelManager.getInstance().getImTab()){
                        clTabBeans.get(i).setUnreadMessage(false);
                        cLMainView.setUnreadMessage(false);
                    }else if (i == RenneLixModelManager.getInstance().getQaTab()){
                        // Only the flag of the QA sub-tab now showing is cleared; the other
                        // sub-tab's flag is kept. With qaSelectMy true and both flags set,
                        // isMyQaReadMsg becomes false and the tab still shows unread because
                        // isPushQaReadMsg is true.
                        isMyQaReadMsg = qaSelectMy ? false : isMyQaReadMsg;
                        isPushQaReadMsg = !qaSelectMy ? false : isPushQaReadMsg;
                        clTabBeans.get(i).setUnreadMessage(isMyQaReadMsg | isPushQaReadMsg);
                    }
                }
                clTabAdapter.notifyDataSetChanged();
                vpTabViewPager.setCurrentItem(position);
            }
        });
        if (RenneLixModelManager.getInstance() != null && RenneLixModelManager.getInstance().getCliveTabFragment() != null) {
            tabFragmentList = RenneLixModelManager.getInstance().getCliveTabFragment();
            RenneLixFragmentAdapter cliveFragmentAdapter = new RenneLixFragmentAdapter(getSupportFragmentManager(), tabFragmentList);
            vpTabViewPager.setAdapter(cliveFragmentAdapter);
            vpTabViewPager.setCurrentItem(0);
            // A limit equal to the fragment count keeps every tab page alive off screen.
            vpTabViewPager.setOffscreenPageLimit(tabFragmentList.size());
            vpTabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Same bookkeeping as the tab click, so a page change also updates selection
                    // and unread flags. setCurrentItem fires this when the page changes, and
                    // running it twice gives the same result.
                    for (int i = 0; i < clTabBeans.size(); i++) {
                        clTabBeans.get(i).setSelect(i == position ? 1 : 0);
                        if (i == RenneLixModelManager.getInstance().getImTab()){
                            clTabBeans.get(i).setUnreadMessage(false);
                            cLMainView.setUnreadMessage(false);
                        }else if (i == RenneLixModelManager.getInstance().getQaTab()){
                            isMyQaReadMsg = qaSelectMy ? false : isMyQaReadMsg;
                            isPushQaReadMsg = !qaSelectMy ? false : isPushQaReadMsg;
                            clTabBeans.get(i).setUnreadMessage(isMyQaReadMsg | isPushQaReadMsg);
                        }
                    }
                    clTabAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        }
    }

    private void setTabUi(int position) {

        // The IM sub-tabs apply when the chat list is shown to a role other than 4, or when
        // isShowIm forces it.
        if (((TkLiveControler.isShowChatList() && TKRoomManager.getInstance().getMySelf().getRole() != 4) ||
                RenneLixModelManager.getInstance().isShowIm) && position == RenneLixModelManager.getInstance().getImTab()){
            // Exactly one of the two sub-tabs gets the selected background.
            rrlZiTab1.setBackgroundResource((position == RenneLixModelManager.getInstance().getImTab() && imSelectAll) ? R.drawable.tklive_tab_item_select_bg : R.drawable.tklive_tab_item_noselect_bg);
            rrlZiTab2.setBackgroundResource((position == RenneLixModelManager.getInstance().getImTab() && imSelectAll) ? R.drawable.tklive_tab_item_noselect_bg : R.drawable.tklive_tab_item_select_bg);
            tabItem1.setText(getString(imTabItems[0]));
            tabItem2.setText(getString(imTabItems[1]));
            tkLiveTabUnMsg1.setVisibility(View.GONE);
            tkLiveTabUnMsg2.setVisibility(View.GONE);
        }else if ((TkLiveInfo.getInstance().getRoomlayout() != 4 && TkLiveInfo.getInstance().getRoomlayout() != 15) && TkLiveControler.isShowQA() &&
                (TKRoomManager.getInstance().getMySelf().getRole() != 4 || TKRoomManager.getInstance().getMySelf().getRole() == -1)
                && position == RenneLixModelManager.getInstance().getQaTab()){
            rrlZiTab1.setBackgroundResource((position == RenneLixModelManager.getInstance().getQaTab() && qaSelectMy) ? R.drawable.tklive_tab_item_select_bg : R.drawable.tklive_tab_item_noselect_bg);
            rrlZiTab2.setBackgroundResource((position == RenneLixModelManager.getInstance().getQaTab() && qaSelectMy) ? R.drawable.tklive_tab_item_noselect_bg : R.drawable.tklive_tab_item_select_bg);
            // The sub-tab titles are format strings that take the current QA list sizes.
            tabItem1.setText(getString(qaTabItems[0],RenneLixModelManager.getInstance().getMyQaDataList().size()));
            tabItem2.setText(getString(qaTabItems[1],RenneLixModelManager.getInstance().getPublishQaDataList().size()));
            // A sub-tab's unread dot shows only while the other sub-tab is selected.
            tkLiveTabUnMsg1.setVisibility(isMyQaReadMsg && !qaSelectMy ? View.VISIBLE : View.GONE);
            tkLiveTabUnMsg2.setVisibility(isPushQaReadMsg && qaSelectMy ? View.VISIBLE : View.GONE);
        }


    }

    private void onBindListener() {

        ivliveClose.setOnClickListener(this);
        tkLivePutAwayDialog.setOnClickListener(this);

        ivfloatViewClose.setOnClickListener(this);
        llLianMai.setOnClickListener(this);
        ivlianmai.setOnClickListener(this);
        ivlianmaiVideo.setOnClickListener(this);
        ivlianmaiMic.setOnClickListener(this);
        ivlianmaiCamera.setOnClickListener(this);
        ivlianmaiRight.setOnClickListener(this);

        tabItem1.setOnClickListener(this);
        tabItem2.setOnClickListener(this);

        ivTkLiveMp3.setOnClickListener(this);
        ivTkLiveMp3Right.setOnClickListener(this);
        floatViewLayout.setOnClickListener(this);

        // The raise-hand label starts in the raising text.
        tvRaisehandTxt.setText(getString(R.string.tklive_raiseing));
        ivRaisehand.setOnClickListener(this);

    }

    @Override
    public void onAudioVolume(String peerId, int audioLevel) {
        TKRoomManager mRoomManager = TKRoomManager.getInstance();

        // the peer id may carry a ":<camera>" suffix
        String userId = peerId.contains(":") ? peerId.substring(0, peerId.indexOf(":")) : peerId;
        RoomUser user = mRoomManager.getUser(userId);
        if (user == null) return;

        List<VideoItemToMany> videoItems = RenneLixModelManager.getInstance().getVideoItemList();
        // This is a copy, so the floating and main-view items get volume updates without adding
        // them to the model's list.
        List<VideoItemToMany> newVideoItems = new ArrayList<>();
        newVideoItems.addAll(videoItems);
        if (floatVideoItem != null){
            newVideoItems.add(floatVideoItem);
        }
        if (toMainViewItem != null){
            newVideoItems.add(toMainViewItem);
        }
        // publish is declared outside the loop. When a matching item's publishstate key is absent,
        // it keeps the value from an earlier match, or 0 for the first.
        int publish = 0;
        for (int k = 0; k < newVideoItems.size(); k++) {
            if (newVideoItems.get(k).peerid.equals(peerId)) {

                // With audio mode off, the bar is hidden and no publish state is read.
                if (cLMainView != null && !cLMainView.isAudioModeOpen) {
                    newVideoItems.get(k).volume_bar.setVisibility(View.INVISIBLE);
                    continue;
                }
                // The main-camera key takes precedence over the vice-camera key. Without either,
                // the user's own publish state is used.
                if (!TextUtils.isEmpty(newVideoItems.get(k).tk_maincamera)) {
                    if (user.getProperties().containsKey("publishstate:" + newVideoItems.get(k).tk_maincamera)) {
                        // The property must hold an Integer, or this cast throws.
                        publish = (int) user.getProperties().get("publishstate:" + newVideoItems.get(k).tk_maincamera);
                    }
                } else if (!TextUtils.isEmpty(newVideoItems.get(k).tk_vicecamera)) {
                    if (user.getProperties().containsKey("publishstate:" + newVideoItems.get(k).tk_vicecamera)) {
                        publish = (int) user.getProperties().get("publishstate:" + newVideoItems.get(k).tk_vicecamera);
                    }
                } else {
                    publish = user.getPublishState();
                }

                // Levels below 5 are shown as an empty bar. Publish states 1 and 3 show the bar,
                // and any other state hides it.
                if (audioLevel >= 5) {
                    newVideoItems.get(k).volume_bar.setVisibility(View.VISIBLE);
                    if ((user != null && publish == 1) || publish == 3) {
                        newVideoItems.get(k).volume_bar.setProgress(audioLevel);
                    } else {
                        newVideoItems.get(k).volume_bar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if ((user != null && publish == 1) || publish == 3) {
                        newVideoItems.get(k).volume_bar.setVisibility(View.VISIBLE);
                        newVideoItems.get(k).volume_bar.setProgress(0);
                    } else {
                        newVideoItems.get(k).volume_bar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

}
