/*
 * Shows one scrolling list that is either live chat or questions and answers, chosen once from the
 * first string argument ("2" selects chat). Chat mode displays the shared static
 * TkLiveSession.chatList and can filter it by sender role, keeping a backup in allChatDataList so
 * the full list can be restored. Question mode swaps one adapter between the "my questions" and
 * "published questions" lists held by RenneLixModelManager. Pull-to-refresh pages older data, and
 * a floating button scrolls to the bottom. Visible positions recorded on touch are used to keep
 * the list in place while the soft keyboard opens and closes.
 */
package com.rennelix.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TKLiveUISDK.R;
import com.talmeno.utils.SoftKeyBoardListener;
import com.rennelix.adapter.RenneLixImAdapater;
import com.rennelix.adapter.TkLiveQAdapter;
import com.rennelix.entity.ChatData;
import com.rennelix.room.TkLiveSession;
import com.rennelix.thirdpartysource.smartrefresh.layout.SmartRefreshLayout;
import com.rennelix.thirdpartysource.smartrefresh.layout.api.RefreshLayout;
import com.rennelix.thirdpartysource.smartrefresh.layout.header.ClassicsHeader;
import com.rennelix.thirdpartysource.smartrefresh.layout.listener.OnRefreshListener;
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.dialogFragment.TkLiveRedPacketDialog;
import com.rennelix.ui.view.ImInputView;
import com.rennelix.utils.BlackListUtil;
import com.rennelix.utils.ImFaceUtils;
import com.rennelix.utils.TKUserUtil;
import com.rennelix.viewutils.CusLinearLayoutManager;
import com.velmeren.room.TKRoomManager;

import java.util.ArrayList;
import java.util.List;

/**
 * im 和问答
 **/

public class CloudImQAFragment extends Fragment implements View.OnClickListener, OnRefreshListener {
    /**
     * Created only in chat mode, so it stays null in question mode; the null checks below rely on
     * this.
     */
    private RenneLixImAdapater renneLixImAdapater;
    /**
     * Created only in question mode, and reused for both question lists by replacing its data.
     */
    private TkLiveQAdapter tkLiveQAdapter;
    private LinearLayoutManager imLinerManager;
    private RecyclerView rvImList;
    private SmartRefreshLayout imRefresh;
    private TextView backToBottom;
    /**
     * Set while a scroll-to-bottom is running and cleared 1000 ms later, so repeated taps or
     * refreshes in that window do not start another scroll.
     */
    private boolean isrefreshIm;
    /**
     * True while the keyboard is up and the list was scrolled to make room; it blocks onTouchEvent
     * from overwriting the saved positions until the keyboard hides.
     */
    private boolean isRvImY;
    private boolean isIm;
    /**
     * Tells onRefresh which question list to page; it is set only by onIsMyQAList.
     */
    private boolean isMyQaList;

    private ImInputView tkImInputView;
    private List<ChatData> allChatDataList;
    /**
     * Positions saved in onTouchEvent: the last one is scrolled to when the keyboard opens, and
     * the first is restored when it closes.
     */
    private int imFirstPosition;
    private int imLastPosition;

    /**
     * Page size for the question lists only; chat paging compares against TkLiveSession's own
     * pageSize.
     */
    private int pageSize = 20;
    /**
     * Page counters start at 1 and only grow, one step for each refresh that requests more data.
     */
    private int myQaPage = 1;
    private int imPage = 1;
    private int publishQaPage = 1;

    /**
     * Callers must pass at least one string, because initData reads params[0] and an empty array
     * would throw.
     */
    public static Fragment getInstance(String... params) {
        Fragment imtabFragment = new CloudImQAFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("params", params);
        imtabFragment.setArguments(bundle);
        return imtabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refresh and load-more start disabled; onIsMyQAList is the only place that turns refresh
        // on.
        View view = inflater.inflate(R.layout.tklive_imtab_fragment, container, false);
        rvImList = view.findViewById(R.id.tk_live_im_list);
        tkImInputView = view.findViewById(R.id.tkImInputView);
        backToBottom = view.findViewById(R.id.backtobottom);
        //SmartRefreshLayout
        imRefresh = view.findViewById(R.id.tk_live_im_refresh);
        backToBottom.setOnClickListener(this);
        imLinerManager = new CusLinearLayoutManager(getActivity());
        rvImList.setLayoutManager(imLinerManager);
        imRefresh.setEnableRefresh(false);
        imRefresh.setEnableLoadMore(false);
        imRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        imRefresh.setOnRefreshListener(this);
        rvImList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is true while content remains below, so the button is
                // shown whenever the user is not at the bottom, checked each time the scroll state
                // changes.
                if (rvImList.canScrollVertically(1)) {
                    backToBottom.setVisibility(View.VISIBLE);
                } else {
                    backToBottom.setVisibility(View.GONE);
                }
            }
        });
        // initData must run before initView, because initView branches on the isIm flag that
        // initData sets.
        initData();
        initView();
        return view;
    }

    private void initData() {
        isIm = getArguments().getStringArray("params")[0].equals("2");
        tkImInputView.setIsIm(isIm);
        backToBottom.setText(getString(isIm ? R.string.tklive_scrol_bottom : R.string.tklive_qa_scroll_bottom));
        // Applies the current mute state from BlackListUtil so the input view starts in the right
        // state.
        onBanChat(BlackListUtil.getInstance().isBan());
    }

    private void initView() {
        if (isIm) {
            renneLixImAdapater = new RenneLixImAdapater(getActivity(), TkLiveSession.chatList, R.layout.tklive_im_item, true);
            rvImList.setAdapter(renneLixImAdapater);
            renneLixImAdapater.setOnChatListImageClickListener(new RenneLixImAdapater.OnChatListClickListener() {
                @Override
                public void onChatListImageClick(String url) {
                    RenneLixModelManager.getInstance().getLiveViewInterface().onChatListImageClick(url);
                }

                @Override
                public void onChatListRedPacketClick(ChatData bean, View vBg) {
                    // The first branch opens the packet in grab mode only if this bubble has not
                    // been tapped, class has begun, the packet state is 0 or lower, and the user's
                    // role is not 0; otherwise the details view opens.
                    if (!(vBg.getVisibility() == View.VISIBLE) && TkLiveSession.isClassBegin && bean.getRedpacketState() <= 0
                            && TKRoomManager.getInstance().getMySelf().getRole() != 0) {
                        // Skips the tap while a red-packet dialog is already showing, since the
                        // dialog is a single shared instance.
                        if (TkLiveRedPacketDialog.getInstance().getDialog() == null || !TkLiveRedPacketDialog.getInstance().getDialog().isShowing()) {
                            TkLiveRedPacketDialog.getInstance().setRedpacketId(bean.getRedpacket_id()).setBlessing(bean.getRedpacket_blessing()).setRedUser(bean.getUser().getNickName()).setRedUserRole(bean.getUser().getRole())
                                    .onOpenDetail(false).show(getFragmentManager(), TkLiveRedPacketDialog.class.getName());
                            //拆红包的回调
                            TkLiveRedPacketDialog.getInstance().setOnCallBackListener(new TkLiveRedPacketDialog.OnCallBackListener() {
                                @Override
                                public void onCallRedState(String redId, int redState) {
                                    //方便刷新
                                    if (vBg.getTag() != null && String.valueOf(vBg.getTag()).equals(redId)) {
                                        bean.setRedpacketState(redState);
                                    }
                                }
                            });
                        }
                    } else {
                        if (TkLiveRedPacketDialog.getInstance().getDialog() == null || !TkLiveRedPacketDialog.getInstance().getDialog().isShowing()) {
                            TkLiveRedPacketDialog.getInstance().setRedpacketId(bean.getRedpacket_id()).setBlessing(bean.getRedpacket_blessing()).setRedUser(bean.getUser().getNickName()).setRedUserRole(bean.getUser().getRole())
                                    .onOpenDetail(true).show(getFragmentManager(), TkLiveRedPacketDialog.class.getName());
                            // In details mode a listener is attached only if none is set, so an
                            // existing one is kept.
                            if (TkLiveRedPacketDialog.getInstance().getOnCallBackListener() == null) {
                                //拆红包的回调
                                TkLiveRedPacketDialog.getInstance().setOnCallBackListener(new TkLiveRedPacketDialog.OnCallBackListener() {
                                    @Override
                                    public void onCallRedState(String redId, int redState) {
                                        //方便刷新
                                        if (vBg.getTag() != null && String.valueOf(vBg.getTag()).equals(redId)) {
                                            bean.setRedpacketState(redState);
                                        }
                                    }
                                });
                            }
                        }

                    }
                    // Marking the bubble visible after any tap sends the next tap on it to the
                    // details branch.
                    vBg.setVisibility(View.VISIBLE);
                }
            });
        } else {
            tkLiveQAdapter = new TkLiveQAdapter(getActivity(), "type_my_question");
            tkLiveQAdapter.setData(RenneLixModelManager.getInstance().getMyQaDataList());
            tkLiveQAdapter.setOnChatListImageClickListener(url -> RenneLixModelManager.getInstance().getLiveViewInterface().onChatListImageClick(url));
            rvImList.setAdapter(tkLiveQAdapter);
            // Requests page 1 of both question lists at once; the results are shown later through
            // onIsMyQAList.
            RenneLixModelManager.getInstance().getMySendQaList(myQaPage);
            RenneLixModelManager.getInstance().getPublishQaList(publishQaPage);
        }
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                tkImInputView.keyBoardShow(height);
                // Equal heights are read as the list filling the refresh container; the list is
                // then scrolled to the last item seen before the keyboard opened, after layout has
                // run.
                if (rvImList.getMeasuredHeight() == imRefresh.getMeasuredHeight()) {
                    isRvImY = true;
                    rvImList.post(() -> rvImList.scrollToPosition(imLastPosition));
                }
            }

            @Override
            public void keyBoardHide(int height) {
                tkImInputView.keyBoardHide(height);
                if (isRvImY) {
                    // Restores the first item seen before the keyboard opened to the top edge,
                    // only if keyBoardShow moved the list.
                    rvImList.post(() -> imLinerManager.scrollToPositionWithOffset(imFirstPosition, 0));
                }
                isRvImY = false;
            }
        });
        // Has no effect in question mode, because refreshIm() acts only when isIm is true.
        refreshIm();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On return to portrait in IM mode, text typed elsewhere and kept by RenneLixModelManager
        // is put back with face spans, and the cursor is placed at its end.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && isIm) {
            KeyBoardUtil.hideInputMethod(getContext());
            SpannableStringBuilder inputCharSequence = ImFaceUtils.getFace(getContext(), RenneLixModelManager.getInstance().getImInputText(), tkImInputView.etImInput);
            tkImInputView.etImInput.setText(inputCharSequence);
            tkImInputView.etImInput.setFocusable(true);
            tkImInputView.etImInput.setSelection(inputCharSequence.toString().length());
        }
    }

    @Override
    public void onClick(View v) {
        // One button serves both modes and scrolls whichever adapter is active.
        if (v.getId() == backToBottom.getId()) {
            if (isIm) {
                imListToBottom();
            } else {
                qaListToBottom();
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (isIm) {
            // Chat history pages on only while the list holds more than one session page. For
            // example, with a page size of 20, 25 messages ask for the next page, but 20 or fewer
            // end the refresh and switch it off.
            if (TkLiveSession.chatList.size() > TkLiveSession.getInstance().pageSize) {
                imPage++;
                TkLiveSession.getInstance().setImHeitoryPage(imPage);
                TkLiveSession.getInstance().joinRoomGetMsgData();
            } else {
                imRefresh.finishRefresh();
                imRefresh.setEnableRefresh(false);
            }

        } else {
            if (isMyQaList) {
                // A size that is an exact multiple of 20 means the last page came back full, so
                // another page may exist: 40 items ask for the next page, and 37 stop paging. An
                // empty list also counts as a multiple.
                if (RenneLixModelManager.getInstance().getMyQaDataList().size() % pageSize == 0) {
                    myQaPage++;
                    RenneLixModelManager.getInstance().getMySendQaList(myQaPage);
                } else {
                    imRefresh.finishRefresh();
                    imRefresh.setEnableRefresh(false);
                }
            } else {
                if (RenneLixModelManager.getInstance().getPublishQaDataList().size() % pageSize == 0) {
                    publishQaPage++;
                    RenneLixModelManager.getInstance().getPublishQaList(publishQaPage);
                } else {
                    imRefresh.finishRefresh();
                    imRefresh.setEnableRefresh(false);
                }
            }

        }
    }

    /**
     * 刷新清单
     */
    public void refreshIm() {
        if (isIm) {
            // Reloads and jumps to the bottom only when the user is already at the bottom or the
            // button is hidden, so a user reading older messages keeps their place.
            if (!rvImList.canScrollVertically(1) || backToBottom.getVisibility() != View.VISIBLE) {
                refreshImList();
                imListToBottom();
            }
        }
    }

    /**
     * 刷新item
     *
     * @param position
     */
    public void refreshIm(int position) {
        // Only valid in IM mode; renneLixImAdapater is created only when isIm is true.
        renneLixImAdapater.notifyItemChanged(position);
    }

    /**
     * Must be forwarded by the host activity. Only ACTION_DOWN is handled, and the input view gets
     * it only while this fragment is visible to the user.
     */
    public void onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (tkImInputView != null) {
                if (getUserVisibleHint()) {
                    tkImInputView.onTouchEvents(event);

                }
            }
            // -1 means no item is laid out, so nothing is saved then; saving also stops while the
            // keyboard has moved the list.
            if (imLinerManager != null && !isRvImY && imLinerManager.findLastVisibleItemPosition() != -1) {
                imLastPosition = imLinerManager.findLastVisibleItemPosition();
                imFirstPosition = imLinerManager.findFirstVisibleItemPosition();
            }
        }
    }

    public void refreshImList() {
        // Null in question mode, where this call does nothing.
        if (renneLixImAdapater != null) {
            renneLixImAdapater.notifyDataSetChanged();
        }
    }

    public void refreshImold() {

    }

    private void qaListToBottom() {
        if (!isrefreshIm && tkLiveQAdapter != null && tkLiveQAdapter.getItemCount() != 0) {
            isrefreshIm = true;

            // Scrolls at once, then checks again after 500 ms and scrolls again if content is
            // still below, for items that finished layout late. Then the button is hidden.
            rvImList.scrollToPosition(tkLiveQAdapter.getItemCount() - 1);
            rvImList.postDelayed(() -> {
                if (rvImList.canScrollVertically(1)) {
                    rvImList.scrollToPosition(tkLiveQAdapter.getItemCount() - 1);
                }
                backToBottom.setVisibility(View.GONE);
            }, 500);
            rvImList.postDelayed(() -> isrefreshIm = false, 1000);
        } else {
            // With an empty list, or a scroll already running, only the button is hidden.
            backToBottom.setVisibility(View.GONE);
        }
    }

    public void imListToBottom() {
        // Follows the same two-step scroll and 1000 ms guard as qaListToBottom, applied to the
        // chat adapter.
        if (!isrefreshIm && renneLixImAdapater != null && renneLixImAdapater.getItemCount() != 0) {
            isrefreshIm = true;
            rvImList.scrollToPosition(renneLixImAdapater.getItemCount() - 1);
            rvImList.postDelayed(() -> {
                if (rvImList.canScrollVertically(1)) {
                    rvImList.scrollToPosition(renneLixImAdapater.getItemCount() - 1);
                }
                backToBottom.setVisibility(View.GONE);
            }, 500);
            rvImList.postDelayed(() -> isrefreshIm = false, 1000);
        } else {
            backToBottom.setVisibility(View.GONE);
        }
    }


    /**
     * false keeps only messages from role 0 or 1 and backs up every message first; true restores
     * the backup. The backup is rebuilt on each filter, so filtering twice in a row backs up the
     * already filtered list.
     */
    public void onIsAllImList(boolean isSelect) {
        if (allChatDataList == null) {
            allChatDataList = new ArrayList<>();
        }
        if (!isSelect) {
            allChatDataList.clear();
            for (int i = 0; i < TkLiveSession.chatList.size(); i++) {
                allChatDataList.add(TkLiveSession.chatList.get(i));
                if (TkLiveSession.chatList.get(i).getUser().getRole() == 0 || TkLiveSession.chatList.get(i).getUser().getRole() == 1) {

                } else {
                    // Removing at i moves the next message into slot i, so i-- makes the loop
                    // check that slot again. The backup add above still sees each message once.
                    TkLiveSession.chatList.remove(i);
                    if (renneLixImAdapater != null) {
                        renneLixImAdapater.notifyItemRemoved(i);
                    }
                    i--;
                }
            }
            refreshImList();
        } else {
            //全部
            if (allChatDataList.size() != 0) {
                TkLiveSession.chatList.clear();
                TkLiveSession.chatList.addAll(allChatDataList);
                refreshImList();
            }
        }

        if (rvImList != null) {
            imListToBottom();
        }
    }

    /**
     * The same filter as the overload above, but "all" rebuilds from curTimeBtwchatList. It keeps
     * only messages whose time is at or before currentTime and drops "redenvelope" messages during
     * playback. The backup only signals that a filter ran; its contents are not used.
     */
    public void onIsAllImList(boolean isSelect, long currentTime) {
        if (allChatDataList == null) {
            allChatDataList = new ArrayList<>();
        }
        if (!isSelect) {
            allChatDataList.clear();
            for (int i = 0; i < TkLiveSession.chatList.size(); i++) {
                allChatDataList.add(TkLiveSession.chatList.get(i));
                if (TkLiveSession.chatList.get(i).getUser().getRole() == 0 || TkLiveSession.chatList.get(i).getUser().getRole() == 1) {

                } else {
                    TkLiveSession.chatList.remove(i);
                    if (renneLixImAdapater != null) {
                        renneLixImAdapater.notifyItemRemoved(i);
                    }
                    i--;
                }
            }
            refreshImList();
        } else {
            //全部
            if (allChatDataList.size() != 0) {
                TkLiveSession.chatList.clear();
                for (ChatData chatData : TkLiveSession.curTimeBtwchatList) {
                    if (currentTime >= chatData.getMsgTime()) {
                        if (TKUserUtil.mySelf_isPlayback() && chatData.getMsgtype().equals("redenvelope")) {

                        } else {
                            TkLiveSession.chatList.add(chatData);
                        }
                    }
                }
                refreshImList();
            }
        }
        imListToBottom();
    }


    /**
     * Switching lists clears any refresh in progress and re-enables it before the page-size check
     * below decides.
     */
    public void onIsMyQAList(boolean isMyQAList) {
        if (imRefresh != null) {
            imRefresh.finishRefresh();
            imRefresh.setEnableRefresh(true);
            boolean isEnableRefresh;
            isMyQaList = isMyQAList;
            if (isMyQAList) {
                // The reference comparison sets the adapter again only when the list object
                // changes, which forces a full rebind. Setting the same list again just refreshes
                // its data.
                if (tkLiveQAdapter.getDataList() != RenneLixModelManager.getInstance().getMyQaDataList()) {
                    tkLiveQAdapter.setData(RenneLixModelManager.getInstance().getMyQaDataList());
                    rvImList.setAdapter(tkLiveQAdapter);
                } else {
                    tkLiveQAdapter.setData(RenneLixModelManager.getInstance().getMyQaDataList());
                }
                // The same full-page rule as onRefresh: pull-to-refresh stays on only when the
                // chosen list's size is a multiple of pageSize.
                isEnableRefresh = RenneLixModelManager.getInstance().getMyQaDataList().size() % pageSize == 0;
            } else {
                isEnableRefresh = RenneLixModelManager.getInstance().getPublishQaDataList().size() % pageSize == 0;
                if (tkLiveQAdapter.getDataList() != RenneLixModelManager.getInstance().getPublishQaDataList()) {
                    tkLiveQAdapter.setData(RenneLixModelManager.getInstance().getPublishQaDataList());
                    rvImList.setAdapter(tkLiveQAdapter);
                } else {
                    tkLiveQAdapter.setData(RenneLixModelManager.getInstance().getPublishQaDataList());
                }
            }
            rvImList.scrollToPosition(tkLiveQAdapter.getItemCount() - 1);
            imRefresh.setEnableRefresh(isEnableRefresh);
            if (rvImList != null) {
                qaListToBottom();
            }
        }
    }

    /**
     * 禁言
     *
     * @param isban
     */
    public void onBanChat(boolean isban) {
        // The input view is null before onCreateView, and the activity is null once detached, so
        // mute changes made then are skipped here. initData applies the current state when the
        // view is created.
        if (tkImInputView != null && getActivity() != null) {
            tkImInputView.onBanChat(isban);
        }
    }

    //记录最新一条消息，角色不是0或1的消息从列表中移除
    public void onImNotSelect() {
        // Handles only the newest message: it is always copied to the backup and removed from
        // chatList unless its sender role is 0 or 1. The adapter is not notified here.
        if (TkLiveSession.chatList.size() > 0) {
            if (allChatDataList == null) {
                allChatDataList = new ArrayList<>();
            }
            allChatDataList.add(TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1));
            if (TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getUser().getRole() == 0 || TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getUser().getRole() == 1) {
            } else {
                TkLiveSession.chatList.remove(TkLiveSession.chatList.size() - 1);
            }
        }
    }

    public void onDisableQuestion(boolean disableQuestion) {
        tkImInputView.setDisableQuestion(disableQuestion);
    }
}
