/*
 * Shows pending and processed to-do ("deal") items in expandable groups, filtered by status,
 * course, type and a date range. initData builds the groups from status and user identity, and the
 * adapter shows them. Tapping a group sets the date range in onExpandClick, and curHolder records
 * which group receives the next result. Every load goes through DealPresenter.getDealList with the
 * current filter fields. Its reply arrives in dealListCallback, which fills the target group and
 * refreshes the per-group counts. Marking items as dealt goes through toDealList. dealCallback
 * then posts "event_deal_num", which this fragment also receives in handleEvent, so the list
 * reloads.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.DealGroupAdapter;
import com.velmeren.networkshcool.baselibrary.entity.CourseEntity;
import com.velmeren.networkshcool.baselibrary.entity.DealBeanEntity;
import com.velmeren.networkshcool.baselibrary.entity.DealInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.DealItemInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.DealNumEntity;
import com.velmeren.networkshcool.baselibrary.entity.DealTypeEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.presenters.DealPresenter;
import com.velmeren.networkshcool.baselibrary.ui.activities.CalendarCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.views.DealView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DealListFragment extends Fragment implements DealView , View.OnClickListener, DealGroupAdapter.CallbackListener , OnRefreshListener {
    private LinearLayout all_course_ll;
    private LinearLayout all_type_ll;
    private TextView tv_all_course;
    private TextView tv_all_type;
    private ImageView img_all_course;
    private ImageView img_all_type;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<DealInfoEntity> dealDatalist = new ArrayList<>();
    private DealGroupAdapter adapter;

    /**
     * Read from the arguments in onCreateView and sent with every getDealList. It also picks the
     * flag for toDealList: 1 when status is 0, otherwise 0.
     */
    private int status = -1; // -1为默认值，不进行传状态；0 待我处理；1 已处理；2 待完成；3 已完成；
    /**
     * Holds the selected type ids joined by commas, or "" for all types. For example, ids 1 and 3
     * selected out of three gives "1,3".
     */
    private String type = ""; // 1 已发布作业 ，2作业复核  3上课回顾
    private int course_id = -1 ; // 课程ID  -1 默认 全部课程
    /**
     * initData sets these only for status 0, and end_date only for identity "7", so in other cases
     * they stay null until onExpandClick assigns them. An empty string is sent for an open end.
     */
    private String start_date, end_date;

    private DealPresenter dealPresenter;
    private DealGroupAdapter.ItemViewHolder curHolder;   // 点击切换 最后一个holder
    List<DealTypeEntity> dealTypeList = new ArrayList<>();
    /**
     * Counts taken from the hosting MainMenuActivity in initData and used to fill in the group
     * counts.
     */
    DealNumEntity info;
    /**
     * The first load runs once. It happens in onCreateView or setUserVisibleHint, whichever first
     * finds the fragment visible with the presenter already built.
     */
    private boolean isFirstRequest;
    private boolean isVisibleToUser;
    private SelectCommonDialog selectCourseDialog; // 选择 课程 弹框
    private SelectCommonDialog selectTypeDialog; // 选择 类型 弹框
    private CourseEntity selectedInfo; // 存储 课程列表选中项数据 对象

    public DealListFragment() {
    }


    /**
     * The status is stored in the arguments, so it is restored when the system recreates the
     * fragment and read again in onCreateView.
     */
    public static DealListFragment newInstance(int parem1) {
        DealListFragment fragment = new DealListFragment();
        Bundle args = new Bundle();
        args.putInt("status", parem1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no activity attached, no view is created and null is returned.
        if (getActivity() != null) {
            if (getArguments() != null) {
                status = getArguments().getInt("status");
            }
            View view =LayoutInflater.from(getActivity()).inflate(R.layout.deal_list_fragment, container, false);
            all_course_ll = view.findViewById(R.id.all_course_ll);
            all_type_ll = view.findViewById(R.id.all_type_ll);
            tv_all_course = view.findViewById(R.id.tv_all_course);
            tv_all_type = view.findViewById(R.id.tv_all_type);
            img_all_course = view.findViewById(R.id.img_all_course);
            img_all_type = view.findViewById(R.id.img_all_type);
            refreshLayout = view.findViewById(R.id.refreshLayout);
            recyclerView = view.findViewById(R.id.rv_course_list);
            all_course_ll.setOnClickListener(this);
            all_type_ll.setOnClickListener(this);
            refreshLayout.setOnRefreshListener(this);
            // The check avoids a second registration, because registration happens per view
            // creation and removal only in onDestroy.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // 课程筛选
            tv_all_course.setOnClickListener(v -> {
                img_all_course.setImageResource(R.drawable.mk_black_arrow_up);
                if (dealPresenter != null)
                    dealPresenter.getCourseList();
            });
            // Only identity "7" gets a centred course filter and a visible type filter. Other
            // identities keep the type row INVISIBLE, so it still takes up its space.
            all_course_ll.setGravity(AppPrefsUtil.getUserIdentity().equals("7") ? Gravity.CENTER : Gravity.LEFT);
            all_type_ll.setVisibility(AppPrefsUtil.getUserIdentity().equals("7") ? View.VISIBLE : View.INVISIBLE);
            // Must run before the adapter is built, because it fills dealDatalist, which the
            // adapter receives by reference. It casts getActivity() to MainMenuActivity, so the
            // host must be that activity.
            initData();
            // type筛选
            tv_all_type.setOnClickListener(v -> {
                img_all_type.setImageResource(R.drawable.mk_black_arrow_up);
                // The dialog and its listener are created once and then reused on each later tap.
                if (selectTypeDialog == null) {
                    selectTypeDialog = new SelectCommonDialog();
                    selectTypeDialog.showTitle2(getString(R.string.select_del_type));
                    selectTypeDialog.setSelectTypeItemClickListener(list -> {
                        // the dialog hands back dealTypeList itself: copy it before clearing
                        List<DealTypeEntity> chosen = new ArrayList<>(list);
                        dealTypeList.clear();
                        dealTypeList.addAll(chosen);
                        List<DealTypeEntity> newList = new ArrayList<>();
                        newList.addAll(dealTypeList);
                        String name_str = "";
                        type = "";
                        int totalNum = newList.size();
                        // 增加代码筛选出其中选中的list集合来进行展示
                        List<DealTypeEntity> filterList = newList.stream().filter(dealTypeEntity -> dealTypeEntity.isSeleted() == true).collect(Collectors.toList());
                        // No selection, or a selection of every type, both mean "all", so type
                        // becomes "". Only a strict subset builds the joined name and id strings.
                        // For example, ids 1 and 3 selected gives i=0 → "1,", then i=1 (the last)
                        // → "1,3".
                        if (filterList != null && filterList.size() > 0 && filterList.size() < totalNum) {
                            for (int i = 0; i < filterList.size(); i++) {
                                if (filterList.get(i).isSeleted()) {
                                    if (i == filterList.size() - 1) {
                                        name_str = name_str + filterList.get(i).getName();
                                        type = type + filterList.get(i).getId();
                                    } else {
                                        name_str = name_str + filterList.get(i).getName() + ",";
                                        type = type + filterList.get(i).getId() + ",";
                                    }
                                }
                            }
                            tv_all_type.setText(name_str);
                        } else {
                            tv_all_type.setText(getString(R.string.all_del_type));
                            type = "";
                        }
                        // Reloads with the new type while keeping the current course, status and
                        // dates.
                        dealPresenter.getDealList(start_date, end_date, type, status, course_id);
                        return null;
                    });
                }

                // Passes the shared dealTypeList each time, so the dialog opens with the previous
                // selection still marked.
                selectTypeDialog.setItemContentList4(dealTypeList);
                selectTypeDialog.show(getActivity());
                selectTypeDialog.setOnDismissListener(() -> {
                    // Dialog关闭时执行的操作
                    img_all_type.setImageResource(R.drawable.mk_black_arrow_down);
                });
            });

            adapter = new DealGroupAdapter(getActivity(), dealDatalist, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            // The presenter is built after the click listeners are set, which is why those
            // listeners check it for null.
            dealPresenter = new DealPresenter(this, getActivity());

            // Covers the case where visibility was reported before the view existed: the deferred
            // first load runs here.
            if (!isFirstRequest && isVisibleToUser) {
                dealPresenter.getDealList(start_date, end_date, type, status, course_id);
                isFirstRequest = true;
            }
            return view;
        }
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Before onCreateView the presenter is null, so the request is left for onCreateView. The
        // flag is set first so the load is not repeated.
        if (!isFirstRequest && isVisibleToUser && dealPresenter != null) {
            isFirstRequest = true;
            dealPresenter.getDealList(start_date, end_date, type, status, course_id);
        }
    }


    @Override
    public void dealListCallback(boolean success, Object obj) {
        // The refresh indicator is stopped whatever the result, so a failed load does not leave it
        // spinning.
        refreshLayout.finishRefresh();
        if (success) {
            DealBeanEntity back = (DealBeanEntity) obj;
            if (back == null) return;
            List<DealItemInfoEntity> list = back.getData();
            if (list != null && list.size() >= 0) {
                // Until a group is tapped, the result goes into the first group. initData always
                // creates at least two groups, so index 0 exists.
                if (curHolder == null) { // 默认数据
                    dealDatalist.get(0).setItemInfolist(list);
                    adapter.notifyDataSetChanged();
                } else {
                    // Replaces the tapped group's items in place and shows its no-data label when
                    // the result is empty.
                    curHolder.dealList.clear();
                    curHolder.dealList.addAll(list);
                    curHolder.tv_nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    curHolder.dealItemAdapter.notifyDataSetChanged();

                }
            }

            // The five counts from the reply are copied out and handed to refreshTabNum, which
            // assigns them to the groups.
            DealNumEntity numinfo = new DealNumEntity();
            numinfo.setNum1(back.getNum1());
            numinfo.setNum2(back.getNum2());
            numinfo.setNum3(back.getNum3());
            numinfo.setNum4(back.getNum4());
            numinfo.setNum5(back.getNum5());
            refreshTabNum(numinfo);

        }
    }

    @Override
    public void dealCallback(boolean success, Object obj) {
        if (success) {
            // 通过eventBus 通知 处理数量发生变化
            EventBus.getDefault().post(new MessageEvent("event_deal_num"));
        }
    }

    /**
     * A successful reply prepends an "all courses" entry with id -1. The dialog is then rebuilt
     * from scratch, so it always shows the latest list.
     */
    @Override
    public void courseListCallback(boolean success, Object obj) {
        if (success) {
            List<CourseEntity> courseList = (List<CourseEntity>) obj;
            if (courseList == null || courseList.size() < 0) return;
            CourseEntity entity = new CourseEntity();
            entity.setName(getString(R.string.all_course_type));
            entity.setId(-1);
            courseList.add(0, entity);
            selectCourseDialog = null;
            selectCourseDialog = new SelectCommonDialog();
            selectCourseDialog.showTitle2(getString(R.string.select_course_type));
            // Picking a course stores it for the next opening, sets course_id (-1 for all), and
            // reloads with the other filters unchanged.
            selectCourseDialog.setSelectCourseItemClickListener((pageItemData, pageNo) -> {
                tv_all_course.setText(pageItemData.getName());
                selectedInfo = pageItemData;
                course_id = pageItemData.getId();
                dealPresenter.getDealList(start_date, end_date, type, status, course_id);
                return null;
            });

            // On first use the "all courses" entry is preselected.
            if (selectedInfo == null) selectedInfo = courseList.get(0);
            selectCourseDialog.setItemContentList3(courseList, selectedInfo);
            selectCourseDialog.show(getActivity());
            selectCourseDialog.setOnDismissListener(() -> {
                // Dialog关闭时执行的操作
                img_all_course.setImageResource(R.drawable.mk_black_arrow_down);
            });

        }
    }

    /**
     * A tap on the course or type row is forwarded to the matching text view, so it opens the same
     * dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cl_course_tab && getActivity() != null) {
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(getActivity(), CalendarCourseActivity.class, -1, null, false, R.anim.anim_right_in, R.anim.activity_xhold);
        } else if (v.getId() == R.id.all_course_ll) {
            tv_all_course.performClick();
        } else if (v.getId() == R.id.all_type_ll) {
            tv_all_type.performClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        dealDatalist.clear();
        dealTypeList.clear();
        // If the activity has no counts, info keeps its earlier value, which is null on first use.
        if (((MainMenuActivity) getActivity()).dealNumInfo != null) {
            info = ((MainMenuActivity) getActivity()).dealNumInfo;
        }
        // Identity "7" with status 0 gets groups of types 1–4; other identities with status 0 get
        // types 1 and 2; any other status gets type 1 only. Each layout ends with a type -1 entry
        // that gets no count, and the first group starts expanded.
        DealInfoEntity info1, info2, info3, info4, info5;

        if (status == 0) {
            if (AppPrefsUtil.getUserIdentity().equals("7")) {
                // 默认传日期  // 1-今天的数据   2-明天起7天的数据  3-7天以后的数据  4-今日前所有数据
                // 默认显示今天的日期
                start_date = MKDateUtils.INSTANCE.dateByDay(0);
                end_date = MKDateUtils.INSTANCE.dateByDay(0);


                //1.create
                info1 = new DealInfoEntity();

                info1.setType(1);
                info1.setExpand(true);
                info2 = new DealInfoEntity();
                info2.setType(2);
                info3 = new DealInfoEntity();
                info3.setType(3);
                info4 = new DealInfoEntity();
                info4.setType(4);

                //3.add
                dealDatalist.add(info1);
                dealDatalist.add(info2);
                dealDatalist.add(info3);
                dealDatalist.add(info4);

                info5 = new DealInfoEntity();
                info5.setType(-1);
                dealDatalist.add(info5);

                //4.setData
                if (info != null) {
                    if (dealDatalist.size() > 0) {
                        dealDatalist.get(0).setToDealNum(info.getNum1());
                    }
                    if (dealDatalist.size() > 1) {
                        dealDatalist.get(1).setToDealNum(info.getNum2());
                    }
                    if (dealDatalist.size() > 2) {
                        dealDatalist.get(2).setToDealNum(info.getNum3());
                    }
                    if (dealDatalist.size() > 3) {
                        dealDatalist.get(3).setToDealNum(info.getNum4());
                    }
                }

            } else {// 当日内容 今天及后面所有数据
                // 默认显示今天的日期
                start_date = MKDateUtils.INSTANCE.dateByDay(0);


                //1.create
                info1 = new DealInfoEntity();
                info1.setType(1);
                info1.setExpand(true);
                info2 = new DealInfoEntity();
                info2.setType(2);

                //3.add
                dealDatalist.add(info1);
                dealDatalist.add(info2);
                info3 = new DealInfoEntity();
                info3.setType(-1);
                dealDatalist.add(info3);

                //4.setData
                if (info != null) {
                    if (dealDatalist.size() > 0) {
                        dealDatalist.get(0).setToDealNum(info.getNum5());
                    }
                    if (dealDatalist.size() > 1) {
                        dealDatalist.get(1).setToDealNum(info.getNum4());
                    }
                }

            }

        } else {// 已处理 待完成 已完成
            //1.create
            info1 = new DealInfoEntity();
            info1.setType(1);
            info1.setExpand(true);
            //3.add
            dealDatalist.add(info1);
            info2 = new DealInfoEntity();
            info2.setType(-1);
            dealDatalist.add(info2);
        }

        // 作业类型筛选  // 全部
        DealTypeEntity typeInfo1 = new DealTypeEntity();
        typeInfo1.setId(1);
        typeInfo1.setName(getString(R.string.mk_pub_hw));
        DealTypeEntity typeInfo2 = new DealTypeEntity();
        typeInfo2.setId(2);
        typeInfo2.setName(getString(R.string.mk_hw_review));
        DealTypeEntity typeInfo3 = new DealTypeEntity();
        typeInfo3.setId(3);
        typeInfo3.setName(getString(R.string.mk_class_review));

        dealTypeList.add(typeInfo1);
        dealTypeList.add(typeInfo2);
        dealTypeList.add(typeInfo3);


    }

    /**
     * Uses the same count mapping as initData, chosen only by identity. For any status other than
     * 0, only the first group exists, so only num1 or num5 is applied, guarded by the size checks.
     */
    public void refreshTabNum(DealNumEntity info) {
        //4.setData
        if (AppPrefsUtil.getUserIdentity().equals("7")) {
            if (info != null) {
                if (dealDatalist.size() > 0) {
                    dealDatalist.get(0).setToDealNum(info.getNum1());
                }
                if (dealDatalist.size() > 1) {
                    dealDatalist.get(1).setToDealNum(info.getNum2());
                }
                if (dealDatalist.size() > 2) {
                    dealDatalist.get(2).setToDealNum(info.getNum3());
                }
                if (dealDatalist.size() > 3) {
                    dealDatalist.get(3).setToDealNum(info.getNum4());
                }
            }
        } else {
            if (info != null) {
                if (dealDatalist.size() > 0) {
                    dealDatalist.get(0).setToDealNum(info.getNum5());
                }
                if (dealDatalist.size() > 1) {
                    dealDatalist.get(1).setToDealNum(info.getNum4());
                }

            }

        }
        adapter.notifyDataSetChanged();

    }

    /**
     * curHolder is set first so the next result lands in the tapped group. The group type picks a
     * date range, and the posted event then triggers the reload.
     */
    @Override
    public void onExpandClick(DealInfoEntity info, DealGroupAdapter.ItemViewHolder holder) {
        if (info != null && holder != null) {
            curHolder = holder;
            // 1=学生  2=家长  5=班主任  6=教研员  7=教师
            if (AppPrefsUtil.getUserIdentity().equals("7")) {
                // 待我处理  日期分类
                if (info.getType() == 1) {
                    start_date = MKDateUtils.INSTANCE.dateByDay(0);
                    end_date =MKDateUtils.INSTANCE.dateByDay(0);
                } else if (info.getType() == 2) {
                    start_date = MKDateUtils.INSTANCE.dateByDay(1);
                    end_date = MKDateUtils.INSTANCE.dateByDay(7);
                } else if (info.getType() == 3) {
                    start_date = MKDateUtils.INSTANCE.dateByDay(8);
                    end_date = "";
                }  else if (info.getType() == 4) {
                    // For type 4, start is set to "", so the isEmpty test is always true. A
                    // request for everything up to offset -1 is sent at once, and end_date is then
                    // stored so the event-driven reload uses the same range.
                    start_date = "";
                    end_date = "";
                    if (TextUtils.isEmpty(start_date)){
                        dealPresenter.getDealList(start_date, MKDateUtils.INSTANCE.dateByDay(-1), type, status, course_id);
                    }
                    end_date = MKDateUtils.INSTANCE.dateByDay(-1);
                }
            } else {//  当日内容
                if (info.getType() == 1) {
                    start_date = MKDateUtils.INSTANCE.dateByDay(0); // 今日及以后所有
                    end_date = "";
                } else if (info.getType() == 2) {
                    // For other identities, type 2 sends an immediate request up to offset -1 only
                    // when end_date is still empty or null. end_date is then stored for later
                    // reloads.
                    start_date = "";
                    if (TextUtils.isEmpty(end_date)){
                        dealPresenter.getDealList(start_date, MKDateUtils.INSTANCE.dateByDay(-1), type, status, course_id);
                    }
                    end_date = MKDateUtils.INSTANCE.dateByDay(-1); // 今日前所有.
                }
            }

            // 无论如何切换 都通过eventbus 来通知刷新数据
            EventBus.getDefault().post(new MessageEvent("event_deal_num"));

        }
    }

    @Override
    public void onAlldealClick(DealInfoEntity info, DealGroupAdapter.ItemViewHolder holder) {
        // The ids come from every item currently shown in the tapped group. An empty or missing
        // group still sends an empty array.
        curHolder = holder;
        if (dealPresenter != null) {
            List<Integer> ids = new ArrayList<>();
            if (holder != null && holder.dealItemAdapter != null && !holder.dealItemAdapter.mlist.isEmpty()) {
                for (int i = 0; i < holder.dealItemAdapter.mlist.size(); i++) {
                    ids.add(holder.dealItemAdapter.mlist.get(i).getId());
                }
            }
            int arraySize = ids.size();
            dealPresenter.toDealList(ids.toArray(new Integer[arraySize]), status == 0 ? 1 : 0);
        }
    }

    @Override
    public void onItemDealClick(int id) {
        // Sends a single item id with the same status-based flag as the bulk action. dealCallback
        // then posts the refresh event.
        dealPresenter.toDealList(new Integer[]{id}, status == 0 ? 1 : 0);
    }

    /**
     * Runs on the posting thread. "event_deal_num" is also posted by this fragment after dealing
     * and on group switches, so both end in a reload with the current filters; so does a homework
     * deleted or changed ("event_hw_state_change"), whose to-dos change with it.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    public void handleEvent(MessageEvent event) {
        switch (event.getMessage_type()) {
            case "event_deal_num":  // 数据操作 已处理 回调 接口
            case "event_hw_state_change":  // a homework deleted, or its answers changed

                if (dealPresenter != null)
                    dealPresenter.getDealList(start_date, end_date, type, status, course_id);
                break;
            case "event_hw_pub":  // 发布作业
                if (recyclerView != null) {
                    // After a publish event the reload waits 2500 ms and runs through the
                    // RecyclerView's handler on the main thread, but only when the view has been
                    // created.
                    recyclerView.postDelayed(() -> {
                        if (dealPresenter != null)
                            dealPresenter.getDealList(start_date, end_date, type, status, course_id);
                    }, 2500);
                }
                break;
        }

    }

    /**
     * Pull-to-refresh reloads with the current filters, and dealListCallback stops the indicator.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (dealPresenter != null)
            dealPresenter.getDealList(start_date, end_date, type, status, course_id);
    }


}
