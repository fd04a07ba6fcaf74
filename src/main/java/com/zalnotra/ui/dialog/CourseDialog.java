/*
 * Shows a side-panel dialog that lists course documents under one of three selected types, pages
 * them in blocks of 15, and lets the user search, enter folders, filter to files only, delete,
 * unbind, rename and open documents on the whiteboard or as shared media. Type 0 loads through
 * TKLiveApi.requestRoomFile and can be searched locally. Types 1 and 2 go through
 * CourseRequestUtil, whose answers come back through onSuccess and onFailure. The data manager
 * holds the state that every path shares: the selected type, the search key, the requested and
 * returned page cursors, the folder id and the lists. Clicks go to CourseClickHandler, which calls
 * back into the package-private methods here. onDestroyView nulls every view-side field, so late
 * callbacks check for null before touching the UI.
 */
package com.zalnotra.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmeno.bean.ShareDoc;
import com.talmeno.common.Packager;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.talmeno.manage.WhiteBoardConfig;
import com.talmeno.manage.WhiteBoardManager;
import com.talmeno.thirdpartysource.smartrefresh.layout.api.RefreshLayout;
import com.talmeno.thirdpartysource.smartrefresh.layout.footer.ClassicsFooter;
import com.talmeno.thirdpartysource.smartrefresh.layout.header.ClassicsHeader;
import com.talmeno.thirdpartysource.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.talmeno.utils.ChangeCourseFileUtil;
import com.zalnotra.R;
import com.zalnotra.adapter.SearchCourseAdapter;
import com.zalnotra.entity.SearchCourseBean;
import com.zalnotra.entity.ShareDocWrapper;
import com.zalnotra.message.SendingSignalling;
import com.zalnotra.net.CourseRequestUtil;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveSession;
import com.zalnotra.toolcase.CourseChoosePopupWindow;
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil;
import com.zalnotra.tools.Tools;
import com.rennelix.tools.ViewUtils;
import com.rennelix.ui.live.helper.TKBaseResponseCallBack;
import com.rennelix.ui.live.helper.TKLiveApi;
import com.zalnotra.ui.view.CourseMoreRenameLayoutView;
import com.zalnotra.utils.SharePreferencesHelper;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * DialogFragment that also receives view clicks, the more-menu delete and rename events, upload
 * success, course request results and load-more events, all delivered to this same instance.
 */
public class CourseDialog extends DialogFragment implements View.OnClickListener,
        CourseMoreRenameLayoutView.onCourseDelectRenameLisitener,
        ChangeCourseFileUtil.uploadFileSuccess, CourseRequestUtil.onResponseCall, OnRefreshLoadMoreListener {

    /**
     * Holds the inflated views. It is null before onCreateView and after onDestroyView, which is
     * why callbacks check it first.
     */
    private CourseDialogViewHolder views;
    /**
     * Created in onCreate, not with the view, so it outlives a destroyed view. onDestroyView only
     * resets it with resetAll.
     */
    private CourseDataManager dataManager;
    private CourseUIManager uiManager;
    /**
     * Receives switchData as a callback, so it can trigger a reload without a reference to the
     * dialog.
     */
    private CourseNavigationManager navigationManager;
    private CourseClickHandler clickHandler;

    /**
     * Created on the first tap of a row's more icon and added to the dialog window. Later taps
     * only show it again, and touches or actions hide it.
     */
    private CourseMoreRenameLayoutView moreRenameLayoutView;
    /**
     * Snapshot of the whiteboard, set only by setWhiteBroadView when that view has a non-zero
     * size. onUpdateRvCourse passes it to the adapter when it is present.
     */
    private Bitmap whiteBroad;
    private SearchCourseAdapter courseAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Shorter side of the display, computed in onCreateView and used as the dialog height in both
     * onActivityCreated and onResume.
     */
    private int screenHeight;
    /**
     * Read from preferences in onActivityCreated and passed to the more menu when it is
     * constructed. A later change does not reach a menu that already exists.
     */
    private boolean isGuide;
    private ShareDoc shareDoc; // 当前操作的文档
    /**
     * While this is false, onDestroyView calls close_window on the popup callback.
     */
    private boolean isIntetntAdd;
    private boolean isTop = false; // 底部区域是否收起

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile CourseDialog mInstance;

    /**
     * One-method callback for a document the user chooses to use. onUseCourse(ShareDoc) has the
     * same shape.
     */
    public interface OnUpdateUseUiListener {
        void onUseCourse(ShareDoc shareDoc);
    }

    /**
     * Actions from the upload chooser popup. The callback is stored by setPopupWindowClick and
     * given to CourseChoosePopupWindow each time onUploadClick runs.
     */
    public interface PopupWindowClick {
        void choose_photo();
        void take_photo();
        void chooseFile();
        void close_window();
    }

    /**
     * Lazily creates one shared dialog. Every caller gets the same fragment, which is why show()
     * first removes it from the manager.
     */
    public static CourseDialog getInstance() {
        if (mInstance == null) {
            synchronized (CourseDialog.class) {
                if (mInstance == null) {
                    mInstance = new CourseDialog();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it stays in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Base_AlertDialog);
        dataManager = new CourseDataManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tk_fragment_course_dialog, container, false);
        // Uses the shorter side so the height fits either orientation. For example, 1080x1920
        // gives 1080.
        DisplayMetrics dm1 = getResources().getDisplayMetrics();
        int minDimension = Math.min(dm1.widthPixels, dm1.heightPixels);
        screenHeight = minDimension;
        views = new CourseDialogViewHolder(view);
        views.clCourse.setBackgroundResource(R.color.tk_tv_course_bg);
        views.clUseCourse.setBackgroundResource(R.drawable.tk_bg_b37f59c5_6);

        // 初始化管理器
        uiManager = new CourseUIManager(views, dataManager, getContext());
        // The title view and the reload callback are passed in so that entering or leaving a
        // folder can update the title and fetch data.
        navigationManager = new CourseNavigationManager(
                dataManager,
                views.tvFileFolderTitle,
                this::switchData
        );

        // The list layout and the listeners must exist before the adapter is attached, and the
        // adapter before the click handler, which takes it as an argument.
        initRecyclerView();
        initListeners();
        initAdapter();

        // 初始化 ClickHandler (需要在 adapter 之后)
        clickHandler = new CourseClickHandler(this, views, dataManager, navigationManager, uiManager, courseAdapter);

        setupVisibilityByRole();

        // Every new view opens on type 0 at the root, with the first load started at once.
        dataManager.setSelectedType(0);
        uiManager.switchTabStyle(dataManager.getSelectedType());
        uiManager.showClassRoot(true);
        switchData();

        // Both utilities hold one receiver, so the dialog that created its view most recently gets
        // every response and upload event.
        CourseRequestUtil.getmInstance().setOnResponseCall(this);
        ChangeCourseFileUtil.setUploadSuccess(this);
        return view;
    }

    private void initRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        views.rvCourseList.setLayoutManager(linearLayoutManager);
        // Pull-down refresh is off and pull-up load-more is on, so onLoadMore is the only paging
        // trigger this setup enables.
        views.smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        views.smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        views.smartRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        views.smartRefreshLayout.setEnableRefresh(false);
        views.smartRefreshLayout.setEnableLoadMore(true);
    }

    private void initListeners() {
        // 基础点击
        views.ivBack.setOnClickListener(this);
        views.ivAdd.setOnClickListener(this);
        views.ivArrow.setOnClickListener(this);
        views.tvUse1.setOnClickListener(this);
        views.tvUse2.setOnClickListener(this);
        views.tvUse.setOnClickListener(this);
        views.ivClearSearch.setOnClickListener(this);
        
        // Tab 点击 
        views.tvOnlyFile.setOnClickListener(this);
        views.tvAllFile.setOnClickListener(this);
        views.layoutOnlyFile.setOnClickListener(this);
        views.tvTitlePersonal.setOnClickListener(this);
        views.tvTitlePublic.setOnClickListener(this);
        views.tvTitleClass.setOnClickListener(this);
        views.tvUploadFile.setOnClickListener(this);

        // 其余按钮点击
        views.rootView.findViewById(R.id.tk_iv_use_del1).setOnClickListener(this);
        views.rootView.findViewById(R.id.tk_iv_use_del2).setOnClickListener(this);
        views.rootView.findViewById(R.id.tv_course_search_cancle).setOnClickListener(this);
        views.rootView.findViewById(R.id.tv_course_search_commit).setOnClickListener(this);
        views.rootView.findViewById(R.id.tk_iv_only_show_file).setOnClickListener(this);

        // 根视图点击收起
        views.rootView.setOnTouchListener((v, event) -> {
            if (moreRenameLayoutView != null && moreRenameLayoutView.getVisibility() == View.VISIBLE) {
                moreRenameLayoutView.setVisibility(View.GONE);
                return true;
            }
            if (views.layoutOnlyFile.getVisibility() == View.VISIBLE) {
                views.layoutOnlyFile.setVisibility(View.GONE);
                return true;
            }
            if (!Tools.isInView(event, views.clCourse)) {
                dismiss();
            }
            return true;
        });

        // 搜索框 TextWatcher
        views.etCourse.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                views.ivClearSearch.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        // 搜索确认
        views.etCourse.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyBoardUtil.hideKeyBoard(getContext(), views.etCourse);
                onSearchCommit();
                return true;
            } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        });
    }

    private void initAdapter() {
        courseAdapter = new SearchCourseAdapter(getContext(), dataManager.getCurrentDocList(), R.layout.tk_class_course_item);
        courseAdapter.setOnUpdateUseUiListener(this::onUseCourse);
        // shareMediaAttrs may still be null here. setShareMediaAttrs forwards a later value to the
        // adapter.
        courseAdapter.setShareMediaAttrs(shareMediaAttrs);
        // The more icon opens the row menu. Any other view the adapter reports is treated as
        // entering that item as a folder: its id and title are pushed, the list switches to the
        // secondary layout, the root header is hidden, and data is reloaded.
        courseAdapter.setOnItemClickListener((baseAdapter, view, i) -> {
            if (view.getId() == R.id.tk_iv_course_more) {
                showMoreMenu(i);
            } else {
                ShareDoc shareDoc = (ShareDoc) courseAdapter.getDataList().get(i);
                navigationManager.enterFolder(shareDoc.getFileid(), shareDoc.getTitle());
                courseAdapter.setSecondaryPage(true);
                uiManager.showClassRoot(false);
                switchData();
            }
        });
        views.rvCourseList.setAdapter(courseAdapter);
    }

    private void showMoreMenu(int i) {
        // Stored so that the later delete and rename callbacks know which document they act on. It
        // is set even when the row is not on screen.
        shareDoc = (ShareDoc) courseAdapter.getDataList().get(i);
        // The menu is positioned from the row's screen location. If the row has no attached view,
        // nothing is shown.
        View viewByPosition = getViewByPosition(views.rvCourseList, i, linearLayoutManager);
        if (viewByPosition == null) return;
        int[] location = new int[2];
        viewByPosition.getLocationOnScreen(location);

        // On first use the menu is added to the dialog window full size, because -1 is
        // MATCH_PARENT for both dimensions.
        if (moreRenameLayoutView == null) {
            moreRenameLayoutView = new CourseMoreRenameLayoutView(getActivity(), isGuide);
            moreRenameLayoutView.setDelectRenameLisitener(this);
            Window window = getDialog().getWindow();
            if (window != null)
                window.addContentView(moreRenameLayoutView, new ViewGroup.LayoutParams(-1, -1));
        } else {
            moreRenameLayoutView.setVisibility(View.VISIBLE);
        }

        // The end margin is the more icon's width plus 27 pixels; a 48 px icon gives 75.
        // location[1] is the row's top edge on screen.
        int marginEnd = viewByPosition.findViewById(R.id.tk_iv_course_more).getWidth() + 27;
        moreRenameLayoutView.setDialogLayout(marginEnd, location[1]);

        // For type 1 the rename field gets the name without its last extension: "report.pdf"
        // becomes "report", "a.b.pptx" becomes "a.b", and a name without a dot is kept whole. With
        // a null or empty filename neither setter is called.
        if (dataManager.getSelectedType() == 1) {
            String filename = shareDoc.getFilename();
            if (filename != null && filename.length() > 0) {
                if (filename.lastIndexOf(".") >= 0) {
                    moreRenameLayoutView.setFile(shareDoc.getUploadthirduserid(), shareDoc.getFilecategory(),
                            filename.substring(0, filename.lastIndexOf(".")));
                } else {
                    moreRenameLayoutView.setFile(shareDoc.getUploadthirduserid(), shareDoc.getFilecategory(), filename);
                }
                moreRenameLayoutView.setShareDoc(shareDoc, dataManager.getSelectedType());
            }
        } else {
            // For type 2 only, choosing a file's menu at the root clears the whiteboard's folder
            // path. Type 0 never clears it here.
            if (dataManager.getSelectedType() != 0 && shareDoc.isFile() && navigationManager.isAtRoot()) {
                WhiteBoardManager.getInstance().getFileFolderIdList().clear();
            }
            moreRenameLayoutView.setShareDoc(shareDoc, dataManager.getSelectedType());
        }
    }

    /**
     * Turns an adapter position into a child index by subtracting the first visible position. With
     * the first visible at 10, position 12 gives child 2.
     */
    private View getViewByPosition(RecyclerView recyclerView, int pos, LinearLayoutManager llm) {
        final int firstListItemPosition = llm.findFirstVisibleItemPosition();
        final int lastListItemPosition = firstListItemPosition + recyclerView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return recyclerView.getChildAt(pos);
        }
        else {
            final int childIndex = pos - firstListItemPosition;
            return recyclerView.getChildAt(childIndex);
        }
    }

    /**
     * Students and auditors never see the personal or public tabs. For everyone else, each tab
     * depends on its own room setting, and each spacer is hidden with its tab.
     */
    private void setupVisibilityByRole() {
        if (!TkLiveControler.isShowPersonalResources()) {
            views.tvTitlePersonal.setVisibility(View.GONE);
            views.viewSpace1.setVisibility(View.GONE);
        }
        if (!TkLiveControler.isRelatedBackgrounCourseware()) {
            views.tvTitlePublic.setVisibility(View.GONE);
            views.viewSpace.setVisibility(View.GONE);
        }
        if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isAuditors()) {
            views.tvTitlePersonal.setVisibility(View.GONE);
            views.viewSpace1.setVisibility(View.GONE);
            views.tvTitlePublic.setVisibility(View.GONE);
            views.viewSpace.setVisibility(View.GONE);
        }
    }

    // ------------------- Interface Implementations -------------------

    @Override
    public void fileUpSuccess() {
        // After an upload the list is rebuilt from WhiteBoardConfig's document list as type 0,
        // which also refreshes the in-use panel.
        onUpdateRvCourse(getContext(), WhiteBoardConfig.getsInstance().getDocList(), 0);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The next request uses the cursor from the last response. If the last page returned index
        // "15", the next request is sent with "15".
        if (dataManager != null) {
            dataManager.setIndex(dataManager.getCurrentIndex());
            switchData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (dataManager != null) {
            // An empty request index means a first-page load, which replaces the list instead of
            // appending to it.
            dataManager.setIndex("");
            switchData();
        }
    }

    @Override
    public void onSuccess(List<SearchCourseBean> responseList, String index, int isLastPage, int pageCount) {
        // A response can arrive after the dialog is hidden or its view is destroyed. It is then
        // dropped without touching state.
        if (getContext() == null) return;
        if (getDialog() == null || (getDialog() != null && !getDialog().isShowing())) return;
        if (views == null || dataManager == null || courseAdapter == null) return;

        views.smartRefreshLayout.finishRefresh();
        views.smartRefreshLayout.finishLoadMore();
        // isLastPage 1 shows the no-more-data footer. Any other value re-enables loading more.
        if (isLastPage == 1) {
            views.smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            views.smartRefreshLayout.setNoMoreData(false);
        }
        dataManager.setCurrentIndex(index);

        // The request's own index decides the merge: an empty index replaces the adapter list,
        // anything else appends. The data manager's list is then rebuilt from the adapter so both
        // hold the same entries.
        if (TextUtils.isEmpty(dataManager.getIndex())) {
            courseAdapter.setDataList(responseList);
        } else {
            courseAdapter.appendDataList(responseList);
        }
        dataManager.getCurrentDocList().clear();
        dataManager.getCurrentDocList().addAll(courseAdapter.getDataList());
    }

    @Override
    public void onFailure(boolean isShowToast, String toastMsg) {
        if (views != null && views.smartRefreshLayout != null) {
            views.smartRefreshLayout.finishLoadMore();
            views.smartRefreshLayout.finishRefresh();
        }
        // A failure is fed through onSuccess as an empty page with the request index. This clears
        // the list on a first-page request and adds nothing on a later one. It also keeps the
        // stored index at the failed page and keeps load-more enabled.
        List<SearchCourseBean> responseList = new ArrayList<>();
        onSuccess(responseList, dataManager != null ? dataManager.getIndex() : "", 0, 0);
    }

    @Override
    public void onBindSuccess() {
        if (courseAdapter != null) courseAdapter.notifyDataSetChanged();
        if (moreRenameLayoutView != null) moreRenameLayoutView.setVisibility(View.GONE);
    }

    // ------------------- Public Methods for ClickHandler -------------------

    void onUploadClick() {
        // The popup callback is attached again on every open, because the popup is a shared
        // instance.
        CourseChoosePopupWindow.getInstance().setPopupWindowClick(popupWindowClick);
        CourseChoosePopupWindow.getInstance().showPopupWindow(getActivity(), views.rootView, views.ivAdd);
    }

    void onSearchCancel() {
        // Clears the key and box, hides the empty view, re-enables paging, and reloads the current
        // type and folder.
        resetSearch();
        uiManager.toggleEmptyView(false, 0);
        views.smartRefreshLayout.setNoMoreData(false);
        switchData();
    }

    void onSearchCommit() {
        KeyBoardUtil.hideKeyBoard(getContext(), views.etCourse);
        // A commit always restarts from the first page. The adapter receives the key, presumably
        // so it can highlight it.
        dataManager.setIndex("");
        dataManager.setKey(views.etCourse.getText().toString());
        courseAdapter.setSearchKey(dataManager.getKey());
        views.smartRefreshLayout.setNoMoreData(false);

        // Type 0 at the root is searched on the device. Folders and the other types send the key
        // to the server.
        if (dataManager.getSelectedType() == 0 && navigationManager.isAtRoot()) {
            performLocalSearch();
        } else {
            switchData();
        }
    }

    /**
     * Case-sensitive substring match on filenames over WhiteBoardConfig's list; entries with a
     * null filename are skipped. An empty key matches every named document, because contains("")
     * is true. The hits become the class list, and their count is written into the result label.
     */
    private void performLocalSearch() {
        List<ShareDoc> allDocList = WhiteBoardConfig.getsInstance().getDocList();
        List<ShareDoc> searchResults = new ArrayList<>();
        String key = dataManager.getKey();
        for (ShareDoc shareDoc : allDocList) {
            if (shareDoc.getFilename() != null && shareDoc.getFilename().contains(key)) {
                searchResults.add(shareDoc);
            }
        }
        dataManager.setClassDocList(searchResults);
        uiManager.toggleEmptyView(true, 2);
        onUpdateRvCourse(getContext(), searchResults, 2);
        views.tvSearchResult.setVisibility(View.VISIBLE);
        views.tvSearchResult.setText(onSetKeyColor(String.valueOf(searchResults.size())));
    }

    void onToggleUsePanel() {
        // Collapsing or expanding does nothing while neither a file nor a media document is in
        // use.
        ShareDoc currentFileDoc = WhiteBoardManager.getInstance().getCurrentFileDoc();
        ShareDoc currentMediaDoc = WhiteBoardManager.getInstance().getCurrentMediaDoc();
        if (TextUtils.isEmpty(currentFileDoc.getFilename()) && TextUtils.isEmpty(currentMediaDoc.getFilename())) {
            return;
        }
        isTop = !isTop; // 切换收起/展开状态
        views.ivArrow.setImageResource(isTop ? R.drawable.tk_icon_course_xiala_default : R.drawable.tk_icon_course_up_default);
        views.clUseCourse.setVisibility(isTop ? View.GONE : View.VISIBLE);
    }

    void onSwitchToWhiteboard() {
        // During class, only a user who can draw may switch. During class the blank page is
        // published to everyone as ShowPage, and before class it is changed locally. The in-use
        // panel is then updated and the list redrawn.
        if (TkLiveSession.isClassBegin && !TKUserUtil.mySelf().isCanDraw()) return;
        ShareDoc shareDoc = WhiteBoardManager.getInstance().getmBlankShareDoc();
        if (TkLiveSession.isClassBegin) {
            JSONObject pageSendData = Packager.pageSendData(shareDoc);
            if (TKUserUtil.mySelf().isCanDraw()) {
                TKRoomManager.getInstance().pubMsg("ShowPage", "DocumentFilePage_ShowPage",
                        RoomPubMsgToIdUtil.getInstance().getToAll(), pageSendData.toString(),
                        true, null, null);
            }
        } else {
            WhiteBoardConfig.getsInstance().localChangeDoc(shareDoc);
        }
        onUseCourse(shareDoc);
        courseAdapter.notifyDataSetChanged();
    }

    void onCloseMedia() {
        // Same permission rule as switching to the whiteboard. It stops the shared media, deletes
        // the VideoWhiteboard message for everyone, and refreshes the panel with an empty media
        // document.
        if (TkLiveSession.isClassBegin && !TKUserUtil.mySelf().isCanDraw()) return;
        TKRoomManager.getInstance().stopShareMedia();
        TKRoomManager.getInstance().delMsg("VideoWhiteboard", "VideoWhiteboard",
                RoomPubMsgToIdUtil.getInstance().getToAll(), null);
        onUseCourse(WhiteBoardManager.getInstance().getCurrentFileDoc(), new ShareDoc());
        courseAdapter.notifyDataSetChanged();
    }

    void onScrollToUsedDoc(View v) {
        // The tag is the file id that onUseCourse put on the in-use label. The list scrolls so the
        // first class-list entry with that id is at the top, and nothing moves if no entry
        // matches.
        String tag = (String) v.getTag();
        List<ShareDoc> list = dataManager.getClassDocList();
        for (int i = 0; i < list.size(); i++) {
            ShareDoc doc = list.get(i);
            if (doc != null && TextUtils.equals(doc.getFileid(), tag)) {
                linearLayoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    /**
     * Switching tabs empties the list at once, resets the folder path to the root, leaves the
     * secondary layout and re-enables paging before loading the new type.
     */
    void onTabSelected(int type) {
        dataManager.setSelectedType(type);
        dataManager.getCurrentDocList().clear();
        if (courseAdapter != null) {
            courseAdapter.setSelectedType(type);
            courseAdapter.setDataList(null);
        }
        uiManager.switchTabStyle(type);
        navigationManager.resetToRoot();
        uiManager.showClassRoot(true);
        // 重置二级页面状态
        SearchCourseAdapter adapter = courseAdapter;
        if (adapter != null) adapter.setSecondaryPage(false);

        views.smartRefreshLayout.setNoMoreData(false);
        switchData();
    }

    // ------------------- Core Logic (Switch Data) -------------------

    void switchData() {
        // Type 0 goes through the room-file API, types 1 and 2 through the course request utility,
        // both with page size 15. Any other value loads nothing.
        int selectedType = dataManager.getSelectedType();
        switch (selectedType) {
            case 0:
                getRoomFile();
                break;
            case 1:
            case 2:
                CourseRequestUtil.getmInstance().onGetCourse(dataManager.getKey(), dataManager.getIndex(),
                        15, dataManager.getPid(), dataManager.getSelectedType());
                break;
        }
    }

    /**
     * Expects the only-file flag to be set already. Turning it on saves the full list and shows
     * only files; turning it off restores the saved list. With 3 folders and 5 files, on shows 5
     * and off brings back all 8. Turning it off without a prior save restores an empty list.
     */
    void applyOnlyShowFileFilter() {
        List<ShareDoc> dataList = courseAdapter.getDataList();
        List<ShareDoc> dataLists = new ArrayList<>();
        if (dataManager.isOnlyShowFile()) {
            dataManager.getCurrentDocAllList().clear();
            dataManager.getCurrentDocAllList().addAll(dataList);
            for (ShareDoc shareDoc : dataList) {
                if (shareDoc.isFile()) {
                    dataLists.add(shareDoc);
                }
            }
        } else {
            dataLists.addAll(dataManager.getCurrentDocAllList());
        }
        courseAdapter.setDataList(dataLists);
        dataManager.getCurrentDocList().clear();
        dataManager.getCurrentDocList().addAll(dataLists);
    }

    /**
     * Resets the key in the data manager, the box and the adapter together, so the next load
     * carries no stale filter.
     */
    private void resetSearch() {
        dataManager.setKey("");
        views.etCourse.setText("");
        views.etCourse.clearFocus();
        courseAdapter.setSearchKey("");
        views.ivClearSearch.setVisibility(View.GONE);
    }

    private void getRoomFile() {
        // Sends the key, cursor, page size 15 and current folder id. The answer is handled below
        // instead of through onSuccess.
        TKLiveApi.getInstance().requestRoomFile(new TKBaseResponseCallBack() {
            @Override
            public void onSuccess(String jsonStr) {
                // The view may have been destroyed while the request was in flight.
                if (views == null || courseAdapter == null) return;
                Gson gson = new Gson();
                ShareDocWrapper data = gson.fromJson(jsonStr, ShareDocWrapper.class);
                // The footer state and the returned cursor are updated before the list so that a
                // following load-more uses the new cursor.
                if (data.getIsLastPage() == 1) {
                    views.smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    views.smartRefreshLayout.setNoMoreData(false);
                }
                dataManager.setCurrentIndex(data.getIndex());
                views.smartRefreshLayout.finishRefresh();
                views.smartRefreshLayout.finishLoadMore();

                // A first page at the root is merged into WhiteBoardManager's document list after
                // each entry is set to page 1 and has its media flag copied from getIsMedia. That
                // whole managed list is shown, not only the response. Folder pages and later pages
                // replace or append like onSuccess.
                if (navigationManager.isAtRoot() && TextUtils.isEmpty(dataManager.getIndex())) {
                    if (courseAdapter != null) {
                        courseAdapter.setSecondaryPage(false);
                    }
                    List<ShareDoc> docList = data.getRoomfile();
                    if (docList != null && docList.size() > 0) {
                        for (ShareDoc shareDoc : docList) {
                            shareDoc.setCurrentPage(1);
                            shareDoc.setMedia(shareDoc.getIsMedia());
                            WhiteBoardManager.getInstance().addDocList(shareDoc);
                        }
                    }
                    onUpdateRvCourse(CourseDialog.this.getContext(), WhiteBoardManager.getInstance().getDocList(), 0);
                } else {
                    if (TextUtils.isEmpty(dataManager.getIndex())) {
                        courseAdapter.setDataList(data.getRoomfile());
                    } else {
                        courseAdapter.appendDataList(data.getRoomfile());
                    }
                    dataManager.getCurrentDocList().clear();
                    dataManager.getCurrentDocList().addAll(courseAdapter.getDataList());
                }
                // Runs after every successful page, so the used-file highlight matches the rows
                // now listed.
                setUsedFile();
            }

            @Override
            public void onFailure(int errorCode, String errmsg) {
                if (views != null && views.smartRefreshLayout != null) {
                    views.smartRefreshLayout.finishRefresh();
                    views.smartRefreshLayout.finishLoadMore();
                }
            }
        }, dataManager.getKey(), dataManager.getIndex(), 15, dataManager.getPid());
    }

    private void setUsedFile() {
        // The highlight only applies to type 0 at the root. Anywhere else the adapter is told
        // nothing is in use.
        if (dataManager.getSelectedType() != 0) return;

        if (navigationManager != null && navigationManager.isAtRoot()) {
            ShareDoc currentFileDoc = WhiteBoardManager.getInstance().getCurrentFileDoc();
            ShareDoc currentMediaDoc = WhiteBoardManager.getInstance().getCurrentMediaDoc();
            ArrayList<String> fileFolderIdList = WhiteBoardManager.getInstance().getFileFolderIdList();
            boolean isUsedFile = false;
            // The current file doc is preferred and the media doc is the fallback. A file row with
            // a matching id marks the file as listed. A folder row whose id equals the first entry
            // of the whiteboard folder path makes that folder id the highlighted one. For example,
            // with path [F1] and the open file inside F1, folder F1 is highlighted.
            String usedFileId = currentFileDoc != null ? currentFileDoc.getFileid() :
                    (currentMediaDoc != null ? currentMediaDoc.getFileid() : "");

            for (ShareDoc shareDoc : dataManager.getCurrentDocList()) {
                if (shareDoc.isFile()) {
                    if (TextUtils.equals(usedFileId, shareDoc.getFileid())) {
                        isUsedFile = true;
                    }
                } else {
                    if (fileFolderIdList.size() > 0 && TextUtils.equals(shareDoc.getFileid(), fileFolderIdList.get(0))) {
                        usedFileId = fileFolderIdList.get(0);
                    }
                }
            }
            if (courseAdapter != null) courseAdapter.setUsedFileId(isUsedFile, usedFileId);
        } else {
            if (courseAdapter != null) courseAdapter.setUsedFileId(false, "");
        }
    }

    /**
     * The in-use panel is refreshed first. The list is always stored as the class list but shown
     * only for type 0 at the root. Type 2 keeps the search result label visible, and every call
     * hides the empty view while a context is present.
     */
    public void onUpdateRvCourse(Context context, List<ShareDoc> docList, int type) {
        onUseCourse(WhiteBoardManager.getInstance().getCurrentFileDoc(),
                WhiteBoardManager.getInstance().getCurrentMediaDoc());

        if (dataManager != null) {
            dataManager.setClassDocList(docList);
            if (navigationManager != null && dataManager.getSelectedType() == 0 && navigationManager.isAtRoot()) {
                if (courseAdapter != null) courseAdapter.setDataList(docList);
                dataManager.getCurrentDocList().clear();
                dataManager.getCurrentDocList().addAll(docList);
            }
        }

        if (courseAdapter != null) {
            if (null != whiteBroad) {
                courseAdapter.setWhiteBroad(whiteBroad);
            }
            if (type != 2 && views != null && views.tvSearchResult != null) {
                views.tvSearchResult.setVisibility(View.GONE);
            }
        }
        if (views != null && views.llEmpty != null && context != null) {
            views.llEmpty.setVisibility(View.GONE);
        }
    }

    public void onUpdateRvCourse(List<ShareDoc> docList) {
        // a room file opened or renamed while the room's files are searched: the search's hits stay listed
        if (dataManager != null && !TextUtils.isEmpty(dataManager.getKey()) && dataManager.getSelectedType() == 0 && navigationManager != null && navigationManager.isAtRoot()) {
            performLocalSearch();
        } else if (dataManager != null) {
            // Outside a root search the list is stored and shown the same way as in the
            // three-argument overload. The adapter is redrawn afterwards, and the in-use panel
            // follows.
            dataManager.setClassDocList(docList);
            if (navigationManager != null && dataManager.getSelectedType() == 0 && navigationManager.isAtRoot()) {
                if (courseAdapter != null) courseAdapter.setDataList(docList);
                dataManager.getCurrentDocList().clear();
                dataManager.getCurrentDocList().addAll(docList);
            }
        }
        if (courseAdapter != null) {
            courseAdapter.notifyDataSetChanged();
        }
        onUseCourse(WhiteBoardManager.getInstance().getCurrentFileDoc(),
                WhiteBoardManager.getInstance().getCurrentMediaDoc());
    }

    public void onUseCourse(ShareDoc open) {
        // The chosen document takes the media or file slot by its own flag, and the other slot
        // keeps what the whiteboard has now. A document marked as not existing also clears the
        // saved folder paths.
        onUseCourse(open.isMedia() ? WhiteBoardManager.getInstance().getCurrentFileDoc() : open,
                open.isMedia() ? open : WhiteBoardManager.getInstance().getCurrentMediaDoc());
        if (open.isNotExists()) {
            WhiteBoardManager.getInstance().getFileFolderIdList().clear();
            if (dataManager != null) dataManager.getFileFolderIdTemporaryList().clear();
        }

        // The full-screen state is withdrawn before any document changes.
        TKRoomManager.getInstance().delMsg("CourseFullScreen", "CourseFullScreen",
                RoomPubMsgToIdUtil.getInstance().getToExauditor(), "");

        if (open.isMedia()) {
            WhiteBoardManager.getInstance().setCurrentMediaDoc(open);
            TKRoomManager.getInstance().stopShareMedia();
            String swfpath = open.getSwfpath();
            if (swfpath != null && !swfpath.isEmpty()) {
                int index = swfpath.lastIndexOf('.');
                if (index != -1) {
                    String path = String.format("%s-%d%s", swfpath.substring(0, index), 1, swfpath.substring(index));
                    String requestUrl = "https://" + WhiteBoardConfig.getsInstance().getFileServerUrl() + ":" +
                            WhiteBoardConfig.getsInstance().getFileServerPort() + path;
                    HashMap<String, Object> attrs = new HashMap<>();
                    attrs.put("filename", open.getFilename());
                    attrs.put("fileid", open.getFileid());
                    attrs.put("source", "mediaFileList");
                    // pauseWhenOver follows the room setting for mp4 files only and is false for
                    // other types. During class everyone receives the share; before class only
                    // this user's peer id.
                    attrs.put("pauseWhenOver", Tools.isMp4(open.getFiletype()) ? TkLiveControler.isNotCloseVideoPlayer() : false);

                    TKRoomManager.getInstance().startShareMedia(requestUrl, Tools.isMp4(open.getFiletype()),
                            TkLiveSession.isClassBegin ? RoomPubMsgToIdUtil.getInstance().getToAll() : TKUserUtil.mySelf().getPeerId(),
                            attrs);
                }
            }
        } else {
            // This check reads the file doc that is open before the switch, since
            // setCurrentFileDoc comes after it. An mp4 publish is stopped only when no list media
            // is current and the outgoing document is a dynamic PPT.
            if (TkLiveSession.isPublishMp4 && !WhiteBoardManager.getInstance().getCurrentMediaDoc().isMedia() &&
                    !TextUtils.equals(WhiteBoardManager.getInstance().getMediaSource(), "mediaFileList") &&
                    WhiteBoardManager.getInstance().getCurrentFileDoc().isDynamicPPT()) {
                TKRoomManager.getInstance().stopShareMedia();
            }
            // The folder path saved while browsing replaces the whiteboard's path, so it matches
            // the newly opened file.
            WhiteBoardManager.getInstance().getFileFolderIdList().clear();
            if (dataManager != null)
                WhiteBoardManager.getInstance().getFileFolderIdList().addAll(dataManager.getFileFolderIdTemporaryList());
            WhiteBoardManager.getInstance().setCurrentFileDoc(open);
            TKRoomManager.getInstance().delMsg("NewPptTriggerActionClick", "NewPptTriggerActionClick",
                    RoomPubMsgToIdUtil.getInstance().getToExauditorAddSender(), "");

            // Goes to everyone during class and only to this user before class. The last flag
            // tells the signalling whether class has begun.
            SendingSignalling.getInstance().sendShowPageWithChangeCourse(
                    TkLiveSession.isClassBegin ? RoomPubMsgToIdUtil.getInstance().getToAll() : TKUserUtil.mySelf().getPeerId(),
                    Packager.pageSendData(open).toString(),
                    TkLiveSession.isClassBegin
            );
        }
    }

    public void onUseCourse(ShareDoc file, ShareDoc media) {
        // A file that carries its own folder path restores it on the whiteboard. At the root, the
        // list highlight is cleared before the panel is redrawn.
        if (file.getUseFileFolderIdList() != null && !file.getUseFileFolderIdList().isEmpty()) {
            WhiteBoardManager.getInstance().setFileFolderIdList(file.getUseFileFolderIdList());
        }
        if (navigationManager != null && navigationManager.isAtRoot()) {
            if (courseAdapter != null) courseAdapter.setUsedFileId(false, "");
        }
        // Everything from here needs the view, so after onDestroyView only the folder path and
        // adapter steps above run.
        if (views == null || views.tvUse2 == null) return;

        // Counts documents in use by their filenames: none gives 0, exactly one of file and media
        // gives 1, both give 2. The count is written into the panel label.
        int used = 0;
        if (TextUtils.isEmpty(file.getFilename())) {
            if (!TextUtils.isEmpty(media.getFilename())) used = 1;
        } else {
            if (TextUtils.isEmpty(media.getFilename())) used = 1;
            else used = 2;
        }

        if (views.tvUse != null && getActivity() != null)
            views.tvUse.setText(getActivity().getString(R.string.tk_course_use1, used));

        // With nothing in use the panel is hidden and the arrow reset.
        if (used == 0) {
            views.ivArrow.setImageResource(R.drawable.tk_icon_xiala_default);
            views.clUseCourse.setVisibility(View.GONE);
        } else {
            views.tvUse2.setVisibility(used == 2 ? View.VISIBLE : View.GONE);
            views.ivUse2.setVisibility(used == 2 ? View.VISIBLE : View.GONE);
            // The first row shows the file when it has a name and the media otherwise. Its tag
            // holds the matching id that onScrollToUsedDoc reads. A file with an empty id is
            // labelled with the share_pad string.
            views.tvUse1.setTag(TextUtils.isEmpty(file.getFilename()) ? media.getFileid() : file.getFileid());
            views.tvUse1.setText(TextUtils.isEmpty(file.getFilename()) ? media.getFilename() : file.getFilename());
            if (TextUtils.isEmpty(file.getFileid())) {
                views.tvUse1.setText(R.string.share_pad);
            }
            // A media-only first row gets the audio icon unless the media is mp4. The second row,
            // shown only when both are in use, always describes the media.
            views.ivUse1.setImageResource(TextUtils.isEmpty(file.getFilename())
                    ? (!Tools.isMp4(media.getFiletype()) ? R.drawable.tk_ic_course_mp3_use : R.drawable.tk_ic_course_use)
                    : R.drawable.tk_ic_course_use);
            if (used == 2) {
                views.tvUse2.setTag(media.getFileid());
                views.tvUse2.setText(media.getFilename());
                views.ivUse2.setImageResource(Tools.isMp4(media.getFiletype())
                        ? R.drawable.tk_ic_course_use : R.drawable.tk_ic_course_mp3_use);
            }
        }
    }

    private SpannableString onSetKeyColor(String key) {
        // Builds the result text from the class list size and colours the first occurrence of the
        // given count. For "3 results", characters 0 to 1 get the state colour.
        String text1 = getString(R.string.tk_tv_course_result, dataManager.getClassDocList().size());
        SpannableString spanString = new SpannableString(text1);
        ForegroundColorSpan span1 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.tk_course_state));
        spanString.setSpan(span1, text1.indexOf(key), text1.indexOf(key) + key.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanString;
    }

    public void setWhiteBroadView(RelativeLayout rlWhiteBroad) {
        // Snapshots only a laid-out view; before layout the previous snapshot is kept.
        if (rlWhiteBroad.getWidth() > 0 && rlWhiteBroad.getHeight() > 0)
            whiteBroad = ViewUtils.viewConversionBitmap(rlWhiteBroad);
    }

    private PopupWindowClick popupWindowClick;

    public void setPopupWindowClick(PopupWindowClick popupWindowClick) {
        this.popupWindowClick = popupWindowClick;
    }

    public void updateMediaDoc(String localFileId) {
        // "-1" means no local media, so the current media doc is replaced by an empty one. The
        // adapter is told the id in every case.
        if (TextUtils.equals(localFileId, "-1")) {
            WhiteBoardManager.getInstance().setCurrentMediaDoc(new ShareDoc());
        }
        if (courseAdapter != null) courseAdapter.setLocalFileId(localFileId);
    }

    private Map<String, Object> shareMediaAttrs;

    public void setShareMediaAttrs(Map<String, Object> shareMediaAttrs) {
        // Kept for an adapter created later and forwarded at once to an adapter that already
        // exists.
        this.shareMediaAttrs = shareMediaAttrs;
        if (courseAdapter != null) courseAdapter.setShareMediaAttrs(shareMediaAttrs);
    }

    public void changDocData(ShareDoc doc) {
        // Replaces the first class-list entry with the same file id at the same position. With no
        // match, no list, or a null doc, nothing changes. The adapter is not redrawn here.
        if (dataManager == null)
            return;
        List<ShareDoc> docList = dataManager.getClassDocList();
        if (docList == null)
            return;
        if (doc == null)
            return;
        for (int i = 0; i < docList.size(); i++) {
            ShareDoc shareDoc = docList.get(i);
            if (shareDoc != null && TextUtils.equals(shareDoc.getFileid(), doc.getFileid())) {
                docList.remove(i);
                docList.add(i, doc);
                return;
            }
        }
    }

    public void notifyDataChangeOnlyAudioRoom() {
        // The list is stored before filtering. In audio-only rooms, removeIf then drops "mp4"
        // entries from WhiteBoardConfig's own list object in place.
        List<ShareDoc> list = WhiteBoardConfig.getsInstance().getDocList();
        if (dataManager != null) {
            dataManager.setClassDocList(list);
        }
        if (TkLiveSession.isOnliyAudioRoom && list != null) {
            list.removeIf(shareDoc -> "mp4".equals(shareDoc.getFiletype()));
        }
        if (courseAdapter != null) {
            courseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (clickHandler != null) {
            clickHandler.onClick(v);
        }
    }

    @Override
    public void onDelectCourse() {
        // A file in category 0 gets the delete prompt; other files and every folder get the unbind
        // prompt. Everything below runs only after the user confirms.
        if (shareDoc == null) return;
        String content = shareDoc.isFile()
                ? (shareDoc.getFilecategory() == 0 ? getActivity().getString(R.string.sure_delect_file_media) : getActivity().getString(R.string.sure_disbind_file_media))
                : getActivity().getString(R.string.sure_disbind_file_media);

        Tools.showDialog(getActivity(), R.string.remind, content, data -> {
            if (moreRenameLayoutView != null) moreRenameLayoutView.setVisibility(View.GONE);
            // Media that is being played locally is stopped before it is deleted. Removing the
            // folder at the head of the whiteboard path clears that path. Category 0 is deleted
            // from the room; other categories are unbound through the request utility.
            if (shareDoc.isMedia() && (courseAdapter != null &&
                    TextUtils.equals(shareDoc.getFileid(), courseAdapter.getLocalFileId()))) {
                TKRoomManager.getInstance().stopShareMedia();
            }
            if (!WhiteBoardManager.getInstance().getFileFolderIdList().isEmpty()
                    && !shareDoc.isFile()
                    && WhiteBoardManager.getInstance().getFileFolderIdList().get(0).equals(shareDoc.getFileid())) {
                WhiteBoardManager.getInstance().getFileFolderIdList().clear();
            }
            if (shareDoc.getFilecategory() == 0) {
                WhiteBoardConfig.getsInstance().delRoomFile(shareDoc, TkLiveInfo.getInstance().getSerial(), TkLiveSession.isClassBegin);
            } else {
                CourseRequestUtil.getmInstance().onCancleBindCourse(shareDoc);
            }
        });
    }

    @Override
    public void onRenameCommit(String newName) {
        // The original extension is put back: "notes" with type "pdf" is sent as "notes.pdf". An
        // empty name sends nothing, but the menu still closes and the dialog is dismissed.
        if (shareDoc != null && !TextUtils.isEmpty(newName)) {
            CourseRequestUtil.getmInstance().onRenameCourse(shareDoc.getFileid(),
                    newName + "." + shareDoc.getFiletype());
        }
        if (moreRenameLayoutView != null) moreRenameLayoutView.setVisibility(View.GONE);
        dismiss();
    }

    @Override
    public void onRenameUi(boolean visibility) {
        // Hides the course panel while the rename UI is showing, and shows it again afterwards.
        if (views != null && views.clCourse != null)
            views.clCourse.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // On each finger release outside the visible only-file layout, the layout is hidden. The
        // event is still dispatched normally afterwards.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (views != null && views.layoutOnlyFile != null) {
                        if (views.layoutOnlyFile.getVisibility() == View.VISIBLE) {
                            if (!Tools.isInView(event, views.layoutOnlyFile)) {
                                views.layoutOnlyFile.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                return super.dispatchTouchEvent(event);
            }
        };
    }

    @Override
    public void onResume() {
        // The panel width is 0.4316 of the longer display side and its height the shorter side:
        // 1920 gives int(828.67) = 828. The panel is refreshed only when navigationManager exists,
        // that is, while a view is created.
        super.onResume();
        if (views == null) return;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int dimension = Math.max(dm.widthPixels, dm.heightPixels);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) views.clCourse.getLayoutParams();
        params.width = (int) (dimension * 0.4316F);
        params.height = screenHeight;
        views.clCourse.setLayoutParams(params);
        if (navigationManager != null) {
            onUseCourse(WhiteBoardManager.getInstance().getCurrentFileDoc(),
                    WhiteBoardManager.getInstance().getCurrentMediaDoc());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is made transparent, undimmed, as wide as the longer side, as tall as the
        // shorter side, and anchored bottom-right. Assigning flags replaces the attribute's
        // earlier flag set with FLAG_NOT_TOUCH_MODAL, so touches outside the window go to the
        // windows behind it.
        Window window = getDialog().getWindow();
        if (window == null)
            return;
        getDialog().setCanceledOnTouchOutside(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // 消除背景灰色
        params.dimAmount = 0.0f;
        isGuide = SharePreferencesHelper.get(getActivity(), "courseFunctionGuide", false);
        params.width = Math.max(dm.widthPixels, dm.heightPixels);
        params.height = screenHeight;
        params.windowAnimations = R.style.three_popup_animation;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // The shared instance is removed from the manager before showing. Any exception from
        // either step is printed and swallowed, so show never throws.
        try {
            fragmentManager.beginTransaction().remove(this).commit();
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Does nothing when the fragment is not attached. dismissAllowingStateLoss avoids the
        // exception that a dismiss after saved state would raise.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // Resets the data and drops every view-side reference; late callbacks then see null and
        // return. The popup is told to close unless isIntetntAdd is set.
        super.onDestroyView();
        // 资源释放
        if (dataManager != null) {
            dataManager.resetAll();
        }
        moreRenameLayoutView = null;
        views = null;
        courseAdapter = null;
        linearLayoutManager = null;
        uiManager = null;
        navigationManager = null;
        clickHandler = null;

        if (null != popupWindowClick && !isIntetntAdd) {
            popupWindowClick.close_window();
        }
    }
}
