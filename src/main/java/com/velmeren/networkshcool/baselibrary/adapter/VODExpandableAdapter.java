/*
 * Shows a two-level course catalogue in a RecyclerView as one flat list, with each top-level
 * entity as a row followed by its children when that entity's index is in expandMap. updateList
 * rebuilds the flat list from parentItems and expandMap and refreshes every row. Binding reads
 * shared fields set by the public methods: the playing sectionId, the progress and unlock data,
 * and the click history. It also writes status, lock and last-watched flags back into the
 * entities. Entities of type 2 and all children are drawn as playable rows whose taps are posted
 * to the default EventBus; other top-level entities are headers that toggle expansion.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.CatalogueSet;
import com.velmeren.networkshcool.baselibrary.entity.Children;
import com.velmeren.networkshcool.baselibrary.entity.VODCourseListEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class VODExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: TYPE_PARENT is a collapsible header, TYPE_PARENT_COURSE is a top-level entity
     * whose getType() is 2 and is drawn like a playable child, and TYPE_CHILD is any Children
     * item.
     */
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;
    private static final int TYPE_PARENT_COURSE = 2;
    /**
     * Held by reference and replaced wholesale by updateCourseList; the flags written during
     * binding land in these entities.
     */
    private List<VODCourseListEntity> parentItems;
    /**
     * Flat display list mixing VODCourseListEntity and Children objects; positions here are
     * adapter positions, and only updateList refills it.
     */
    private List<Object> itemList = new ArrayList<>();
    /**
     * Holds indexes into parentItems, not adapter positions, so a header's index stays valid
     * however many children sit above it; updateCourseList keeps it, and the indexes then apply to
     * whatever entity sits at them in the new list.
     */
    private List<Integer> expandMap = new ArrayList<>(); // 展开的父项
    /**
     * Id of the row drawn as playing, compared with String.valueOf(getId()) of each playable row.
     */
    private String sectionId = "";
    /**
     * When true, the is_lasttime flag is taken as the data supplies it; when false, binding marks
     * the row whose id equals getLastClickId() as last watched.
     */
    private boolean useServerLastTimeFlag = true;
    /**
     * At most two ids, newest last, maintained by recordClickId.
     */
    private List<String> clickedIds = new ArrayList<>(); // 记录点击的 ID 集合
    /**
     * Id of a header to expand once; after a matching header is bound it is reset to "0", so the
     * request is consumed.
     */
    private String fatherId = "0";
    /**
     * Values 1 and 3 force the lock icon onto every playable row; only the first constructor sets
     * it, otherwise it stays -1.
     */
    private int state = -1;
    /**
     * Set together with the three fields below by refreshNextSectionUnlockUI; this id is the row
     * to unlock once the current section has been played.
     */
    private String NextSectionId = "";
    private Boolean isCurrentSectionPlayed = false;
    /**
     * Progress applied to the row whose id equals currentSectionId; 0 is shown as 1.
     */
    private long currentPlayProgress = 0;
    private String currentSectionId = "";
    /**
     * One-shot request: while true, binding looks for the first header whose first child has
     * number 1 and stores that header's id in firstFid, which then expands it once and is reset to
     * -1.
     */
    private boolean isExpandFirstLesson = false;
    private int firstFid = -1;
    // 添加一个标志位，用于判断是否是第一次点击
    private boolean isFirstClick = true;
    /**
     * Its show_number and show_cover values of 1 turn on the numbered title and the cover image of
     * playable rows.
     */
    private CatalogueSet catalogueSet;

    /**
     * Passed unchanged into every click event so the receiver can tell which list produced it.
     */
    private boolean isSection;

    /**
     * Builds the list with nothing marked as playing and no recorded click; every header is
     * collapsed unless fatherId matches one when it is bound.
     */
    public VODExpandableAdapter(List<VODCourseListEntity> parentItems, String fatherId, int state, CatalogueSet catalogueSet, boolean isSection) {
        this.parentItems = parentItems;
        this.fatherId = fatherId;
        this.state = state;
        this.catalogueSet = catalogueSet;
        this.isSection = isSection;
        updateList();
    }

    /**
     * Builds the list with id as the playing section and as the first recorded click, so
     * getLastClickId stays null until a different id is recorded.
     */
    public VODExpandableAdapter(List<VODCourseListEntity> parentItems, String id, boolean useServerLastTimeFlag, String fatherId, CatalogueSet catalogueSet, boolean isSection) {
        this.parentItems = parentItems;
        this.useServerLastTimeFlag = useServerLastTimeFlag;
        this.sectionId = id;
        this.fatherId = fatherId;
        this.catalogueSet = catalogueSet;
        this.isSection = isSection;
        recordClickId(id);  // 记录初始点击的 ID
        updateList();
    }

    @Override
    public int getItemViewType(int position) {
        // Entities of type 2 get the course layout and other entities get the header layout;
        // everything else in itemList is a Children item.
        Object item = itemList.get(position);
        if (item instanceof VODCourseListEntity) {
            return ((VODCourseListEntity) item).getType() == 2 ? TYPE_PARENT_COURSE : TYPE_PARENT;
        } else {
            return TYPE_CHILD;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_PARENT) {
            View view = inflater.inflate(R.layout.item_vod_parent, parent, false);
            return new ParentViewHolder(view);
        } else if (viewType == TYPE_PARENT_COURSE) {
            View view = inflater.inflate(R.layout.item_vod_parent_course, parent, false);
            return new ParentEmptyViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_vod_child, parent, false);
            return new ChildViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = itemList.get(position);

        if (holder instanceof ParentViewHolder) {
            ParentViewHolder parentHolder = (ParentViewHolder) holder;
            VODCourseListEntity parent = (VODCourseListEntity) item;
            parentHolder.tvTitle.setText(parent.getName());
            // The completed label appears only when the header has a non-null children list and
            // status 2.
            if (!Objects.isNull(parent.getChildren())) {
                if (parent.getStatus() == 2) {
                    // 设置已经学习完成 mk_learn_completed
                    parentHolder.tvState.setText(R.string.mk_learn_completed);
                } else {
                    parentHolder.tvState.setText("");
                }
            } else {
                parentHolder.tvState.setText("");
            }

            List<Children> childrenList = parent.getChildren();
            if (childrenList == null || childrenList.isEmpty()) {
                // 当子项为空时，隐藏展开按钮并移除点击事件
                parentHolder.ivArrow.setVisibility(View.INVISIBLE);
                parentHolder.itemView.setOnClickListener(null);
            } else {
                // indexOf uses equals, so the first matching entity's index is used; the click
                // lambda below captures this index, not the adapter position.
                int parentIndex = parentItems.indexOf(parent);
                // While the request is pending, every header with children resets fatherId to "0",
                // which cancels an addFid request; the flag is cleared only when a header whose
                // first child has number 1 is bound.
                if (isExpandFirstLesson) {
                    List<Children> fids = parent.getChildren();
                    if (fids != null && !fids.isEmpty()) {
                        fatherId = "0";
                        Children firstItem = fids.get(0);  // 获取第一个子项
                        if (firstItem.getNumber() == 1) {  // 检查第一个子项的 number 是否为 1
                            firstFid = parent.getId();
                            isExpandFirstLesson = false;
                        }
                    }
                }

                // 展开指定 fatherId 对应的父项
                if (!TextUtils.isEmpty(fatherId) && fatherId.equals(String.valueOf(parent.getId()))) {
                    if (!expandMap.contains(parentIndex)) {
                        expandMap.add(parentIndex);  // 展开该父项
                        parentHolder.itemView.post(() -> updateList());
                    }
                    fatherId = "0";
                }
                // Same one-shot expansion for the header chosen by the first-lesson request,
                // consumed by resetting firstFid to -1.
                if (firstFid == parent.getId()) {
                    if (!expandMap.contains(parentIndex)) {
                        expandMap.add(parentIndex);  // 展开该父项
                        parentHolder.itemView.post(() -> updateList());
                    }
                    firstFid = -1;
                }

                boolean isExpanded = expandMap.contains(parentIndex);

                parentHolder.ivArrow.setVisibility(View.VISIBLE);
                parentHolder.ivArrow.setImageResource(isExpanded ? R.drawable.ic_arrow_down_solid_gray : R.drawable.ic_arrow_right_solid_gray);

                parentHolder.itemView.setOnClickListener(v -> {
                    if (expandMap.contains(parentIndex)) {
                        // Removes by Integer object, so the value equal to parentIndex is removed;
                        // remove(int) would instead drop the element at that list position.
                        expandMap.remove(Integer.valueOf(parentIndex));  // 折叠当前点击的父项
                    } else {
                        expandMap.add(parentIndex);
                    }
                    // The whole flat list is rebuilt, so the header's children are inserted or
                    // removed below it and every row is rebound.
                    parentHolder.itemView.post(() -> updateList());
                });
            }
        } else if (holder instanceof ParentEmptyViewHolder) {
            ParentEmptyViewHolder parentHolder = (ParentEmptyViewHolder) holder;
            VODCourseListEntity parent = (VODCourseListEntity) item;

            // 是否展示序号
            if(catalogueSet.getShow_number() == 1) {
                // With number 3 and name "Intro" this shows "3、Intro".
                parentHolder.tvTitle.setText(parent.getNumber() + "、" + parent.getName());
            } else {
                parentHolder.tvTitle.setText(parent.getName());
            }

            // 是否展示封面
            if(catalogueSet.getShow_cover() == 1) {
                // 将8dp转换为像素，用作圆角
                int radiusInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        8,
                        holder.itemView.getContext().getResources().getDisplayMetrics());

                // The cover is requested at the image view's current size with 8dp rounded
                // corners; the default drawable is shown when the URL is null (fallback) or
                // loading fails (error).
                Glide.with(holder.itemView)
                        .load(parent.getCover())
                        .apply(new RequestOptions()
                                .override(parentHolder.ivCover.getWidth(), parentHolder.ivCover.getHeight())
                                .transform(new RoundedCorners(radiusInPx))
                                .fallback(R.drawable.mk_vod_image_default_radius)
                                .error(R.drawable.mk_vod_image_default_radius)) // 设置错误占位图
                        .into(parentHolder.ivCover);
            } else {
                parentHolder.ivCover.setVisibility(View.GONE);
            }


            // The current section's stored progress is overwritten with the live value, raising 0
            // to 1: progress 0 stores 1 and progress 45 stores 45, cast to int.
            if (currentSectionId.equals(String.valueOf(parent.getId()))) {
                long temo = currentPlayProgress == 0 ? 1 : currentPlayProgress;
                parent.setPlay_schedule((int) temo);
            }

            parentHolder.tvTime.setText(parent.getDuration_text());

            // Status 0 hides the divider, label and progress; 1 shows progress through the
            // mk_vod_course_progress format; 2 shows the completed label; any other value hides
            // all three.
            if (parent.getStatus() == 0) {
                parentHolder.vLine.setVisibility(View.GONE);
                parentHolder.tvStatus.setVisibility(View.GONE);
                parentHolder.tvProgress.setVisibility(View.GONE);
            } else if (parent.getStatus() == 1) {
                parentHolder.vLine.setVisibility(View.VISIBLE);
                parentHolder.tvStatus.setVisibility(View.GONE);
                parentHolder.tvProgress.setVisibility(View.VISIBLE);
                parentHolder.tvProgress.setText(
                        String.format(holder.itemView.getContext().getString(R.string.mk_vod_course_progress), parent.getPlay_schedule())
                );
            } else if (parent.getStatus() == 2) {
                // 显示已学完
                parentHolder.vLine.setVisibility(View.VISIBLE);
                parentHolder.tvStatus.setVisibility(View.VISIBLE);
                parentHolder.tvProgress.setVisibility(View.GONE);
                parentHolder.tvStatus.setText(R.string.mk_learn_completed);
            } else {
                // 其他状态情况
                parentHolder.vLine.setVisibility(View.GONE);
                parentHolder.tvStatus.setVisibility(View.GONE);
                parentHolder.tvProgress.setVisibility(View.GONE);
                parentHolder.tvStatus.setText("");
            }

            // 是否加锁状态改变 lock """0未加锁 1已加锁 """
            parentHolder.tvLock.setVisibility(parent.is_lock() == 0 ? View.GONE : View.VISIBLE);

            // 处理父项点击事件
            parentHolder.itemView.setOnClickListener(v -> EventBus.getDefault().post(new ParentItemClickEvent(parent, isSection)));

            // 在初始化或更新列表时，记录最后一个点击的id 只有本地设置的时候进行变化
            if (getLastClickId() != null && !useServerLastTimeFlag) {
                // Marks the previously clicked row as last watched; with clickedIds ["12","15"],
                // row 12 gets is_lasttime 1 while 15 is playing.
                if(String.valueOf(parent.getId()).equals(getLastClickId())) {
                    parent.set_lasttime(1);
                }
            }
            // 是否是最后一次观看
            boolean lastFlag = parent.is_lasttime() != 0;
            // The playing row gets the highlighted background and a playing label in the primary
            // color in place of its status. Its lock flag is cleared, and its status is set to 2
            // if the section has been played or raised to 1 if not yet 2. The status UI above was
            // already drawn from the old value, so the new status shows on the next bind.
            if (String.valueOf(parent.getId()).equals(sectionId)) {
                if(parent.is_lasttime() == 0) {
                    parentHolder.llLastTime.setVisibility(View.GONE);
                }
                parentHolder.clMain.setBackgroundResource(R.drawable.shape_f1f7fe_r8);
                String title = holder.itemView.getContext().getString(R.string.mk_playing_label);
                parentHolder.vLine.setVisibility(View.VISIBLE);
                parentHolder.tvStatus.setVisibility(View.VISIBLE);
                parentHolder.tvProgress.setVisibility(View.GONE);
                parent.set_lock(0);
                SpannableString spannableTitle = new SpannableString(title);
                int color = holder.itemView.getContext().getColor(R.color.mk_color_primary);
                spannableTitle.setSpan(new ForegroundColorSpan(color), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                parentHolder.tvStatus.setText(spannableTitle);
                if(isCurrentSectionPlayed) {
                    parent.setStatus(2);
                } else {
                    if(parent.getStatus() != 2) {
                        parent.setStatus(1);
                    }
                }
            } else {
                if(lastFlag) {
                    parentHolder.llLastTime.setVisibility(View.VISIBLE);
                    parentHolder.clMain.setBackgroundResource(R.drawable.shape_f1f7fe_r8);
                } else {
                    parentHolder.llLastTime.setVisibility(View.GONE);
                    parentHolder.clMain.setBackgroundResource(R.drawable.shape_gray_bg);
                }
            }
            // Once the current section is played, the next section is unlocked both on screen and
            // in its entity.
            if(NextSectionId.equals(String.valueOf(parent.getId())) && isCurrentSectionPlayed){
                parentHolder.tvLock.setVisibility(View.GONE);
                parent.set_lock(0);
            }

            // Applied last, so states 1 and 3 show the lock on every playable row, including the
            // playing and unlocked ones.
            if(state == 1 || state == 3) {
                parentHolder.tvLock.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof ChildViewHolder) {
            // Mirrors the course-row branch for Children items; the only difference is that status
            // 0 also sets the not-begun text on the hidden label.
            ChildViewHolder childHolder = (ChildViewHolder) holder;
            Children child = (Children) item;

            // 是否显示序号
            if(catalogueSet.getShow_number() == 1) {
                childHolder.tvTitle.setText(child.getNumber() + "、" + child.getName());
            } else {
                childHolder.tvTitle.setText(child.getName());
            }

            // 是否展示封面
            if(catalogueSet.getShow_cover() == 1) {
                // 将8dp转换为像素，用作圆角
                int radiusInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        8,
                        holder.itemView.getContext().getResources().getDisplayMetrics());

                Glide.with(holder.itemView)
                        .load(child.getCover())
                        .apply(new RequestOptions()
                                .override(childHolder.ivCover.getWidth(), childHolder.ivCover.getHeight())
                                .transform(new RoundedCorners(radiusInPx))
                                .fallback(R.drawable.mk_vod_image_default_radius)
                                .error(R.drawable.mk_vod_image_default_radius)) // 设置错误占位图
                        .into(childHolder.ivCover);
            } else {
                childHolder.ivCover.setVisibility(View.GONE);
            }

            // Same live-progress overwrite as for course rows, with 0 stored as 1.
            if (currentSectionId.equals(String.valueOf(child.getId()))) {
                long temo = currentPlayProgress == 0 ? 1 : currentPlayProgress;
                child.setPlay_schedule((int) temo);
            }

            childHolder.tvTime.setText(child.getDuration_text());

            if (child.getStatus() == 0) {
                childHolder.vLine.setVisibility(View.GONE);
                childHolder.tvStatus.setVisibility(View.GONE);
                childHolder.tvProgress.setVisibility(View.GONE);
                childHolder.tvStatus.setText(R.string.mk_not_begin);
            } else if (child.getStatus() == 1) {
                childHolder.vLine.setVisibility(View.VISIBLE);
                childHolder.tvStatus.setVisibility(View.GONE);
                childHolder.tvProgress.setVisibility(View.VISIBLE);
                childHolder.tvProgress.setText(
                        String.format(holder.itemView.getContext().getString(R.string.mk_vod_course_progress), child.getPlay_schedule())
                );
            } else if (child.getStatus() == 2) {
                // 显示已学完
                childHolder.vLine.setVisibility(View.VISIBLE);
                childHolder.tvStatus.setVisibility(View.VISIBLE);
                childHolder.tvProgress.setVisibility(View.GONE);
                childHolder.tvStatus.setText(R.string.mk_learn_completed);
            } else {
                // 其他状态情况
                childHolder.vLine.setVisibility(View.GONE);
                childHolder.tvStatus.setVisibility(View.GONE);
                childHolder.tvProgress.setVisibility(View.GONE);
                childHolder.tvStatus.setText("");
            }

            // 是否加锁状态改变 lock """0未加锁 1已加锁 """
            childHolder.tvLock.setVisibility(child.is_lock() == 0 ? View.GONE : View.VISIBLE);

            // 处理子项点击事件
            childHolder.itemView.setOnClickListener(v -> EventBus.getDefault().post(new ChildItemClickEvent(child, isSection)));

            // 再次点击的时候若是本地使用 直接进行赋值， 前提是之前已经点击过，再次点击的时候会更新list
            // 在初始化或更新列表时，记录最后一个点击的id 只有本地设置的时候进行变化
            if(getLastClickId() != null && !useServerLastTimeFlag) {
                // Same last-watched marking as for course rows, driven by the older id in
                // clickedIds.
                if(String.valueOf(child.getId()).equals(getLastClickId())) {
                    child.set_lasttime(1);
                }
            }
            // 是否是最后一次观看
            boolean lastTimeFlag = child.is_lasttime() != 0;
            // Same playing-row handling as for course rows; the status written here is drawn on
            // the next bind.
            if (String.valueOf(child.getId()).equals(sectionId)) {
                if(child.is_lasttime() == 0) {
                    childHolder.llLastTime.setVisibility(View.GONE);
                }
                childHolder.clMain.setBackgroundResource(R.drawable.shape_f1f7fe_r8);
                String title = holder.itemView.getContext().getString(R.string.mk_playing_label);
                childHolder.vLine.setVisibility(View.VISIBLE);
                childHolder.tvStatus.setVisibility(View.VISIBLE);
                childHolder.tvProgress.setVisibility(View.GONE);
                child.set_lock(0);
                SpannableString spannableTitle = new SpannableString(title);
                int color = holder.itemView.getContext().getColor(R.color.mk_color_primary);
                spannableTitle.setSpan(new ForegroundColorSpan(color), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                childHolder.tvStatus.setText(spannableTitle);
                if(isCurrentSectionPlayed) {
                    child.setStatus(2);
                } else {
                    if(child.getStatus() != 2) {
                        child.setStatus(1);
                    }
                }
            } else {
                if(lastTimeFlag) {
                    childHolder.llLastTime.setVisibility(View.VISIBLE);
                    childHolder.clMain.setBackgroundResource(R.drawable.shape_f1f7fe_r8);
                } else {
                    childHolder.llLastTime.setVisibility(View.GONE);
                    childHolder.clMain.setBackgroundResource(R.drawable.shape_gray_bg);
                }
            }
            // Unlocks the next child section once the current one has been played.
            if(NextSectionId.equals(String.valueOf(child.getId())) && isCurrentSectionPlayed) {
                childHolder.tvLock.setVisibility(View.GONE);
                child.set_lock(0);
            }
            // State 1 or 3 overrides all earlier lock decisions for children too.
            if(state == 1 || state == 3) {
                childHolder.tvLock.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts headers plus the children of expanded headers.
        return itemList != null ? itemList.size() : 0;
    }

    /**
     * With parentItems [A with children a1,a2; B with child b1] and expandMap [0], the list
     * becomes [A, a1, a2, B]; a null children list adds nothing.
     */
    private void updateList() {
        itemList.clear();
        for (int i = 0; i < parentItems.size(); i++) {
            VODCourseListEntity parent = parentItems.get(i);
            itemList.add(parent);

            if (expandMap.contains(i)) {
                List<Children> childrenList = parent.getChildren();
                if (childrenList != null) {
                    itemList.addAll(childrenList);
                }
            }
        }
        // A full refresh rebinds every row, which reruns the one-shot expansion checks and the
        // flag writes in onBindViewHolder.
        notifyDataSetChanged();

    }

    // 清除所有条目的最后时间标志
    private void clearLastTime() {
        // Resets is_lasttime on every entity and child so that only rows marked again during later
        // binds show the last-watched badge.
        for (VODCourseListEntity parent : parentItems) {
            parent.set_lasttime(0);  // 清空父级标志
            List<Children> childrenList = parent.getChildren();
            if (childrenList != null) {
                for (Children child : childrenList) {
                    child.set_lasttime(0);  // 清空子级标志
                }
            }
        }
    }

    /**
     * Views of a collapsible header: title, expand arrow and completion label.
     */
    static class ParentViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivArrow;
        TextView tvState;

        public ParentViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_parent_title);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
            tvState = itemView.findViewById(R.id.tv_state);
        }
    }

    /**
     * Reads the same view ids as ChildViewHolder, so a type-2 entity row is bound with the same
     * fields as a child row.
     */
    static class ParentEmptyViewHolder extends RecyclerView.ViewHolder {
        TextView tvProgress;
        TextView tvTitle;
        TextView tvTime;
        TextView tvStatus;
        ImageView tvLock;
        View vLine;
        LinearLayout llLastTime;
        ConstraintLayout clMain;
        ImageView ivCover;

        public ParentEmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvProgress = itemView.findViewById(R.id.tv_progress);
            tvTitle = itemView.findViewById(R.id.tv_child_title);
            tvTime = itemView.findViewById(R.id.tv_child_time);
            tvStatus = itemView.findViewById(R.id.tv_child_status);
            tvLock = itemView.findViewById(R.id.tv_lock);
            llLastTime = itemView.findViewById(R.id.ll_last_time);
            clMain = itemView.findViewById(R.id.cl_main);
            vLine = itemView.findViewById(R.id.v_line);
            ivCover = itemView.findViewById(R.id.iv_cover);
        }
    }

    /**
     * Views of a playable child row: title, duration, status, progress, lock, divider,
     * last-watched badge, background container and cover.
     */
    static class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView tvProgress;
        TextView tvTitle;
        TextView tvTime;
        TextView tvStatus;
        ImageView tvLock;
        View vLine;
        LinearLayout llLastTime;
        ConstraintLayout clMain;
        ImageView ivCover;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            tvProgress = itemView.findViewById(R.id.tv_progress);
            tvTitle = itemView.findViewById(R.id.tv_child_title);
            tvTime = itemView.findViewById(R.id.tv_child_time);
            tvStatus = itemView.findViewById(R.id.tv_child_status);
            tvLock = itemView.findViewById(R.id.tv_lock);
            llLastTime = itemView.findViewById(R.id.ll_last_time);
            clMain = itemView.findViewById(R.id.cl_main);
            vLine = itemView.findViewById(R.id.v_line);
            ivCover = itemView.findViewById(R.id.iv_cover);

        }
    }

    // 记录点击的 ID
    public void recordClickId(String id) {
        // Null or empty ids are ignored, and an id equal to the newest entry is ignored so
        // repeated clicks on one row keep the history unchanged.
        if (TextUtils.isEmpty(id)) return;
        // 检查是否与最后一个元素相同
        if (!clickedIds.isEmpty() && TextUtils.equals(clickedIds.get(clickedIds.size() - 1), id)) {
            return;  // 如果相同
        }
        // Keeps only the two newest ids: [] + "5" gives ["5"], + "8" gives ["5","8"], + "9" gives
        // ["8","9"].
        clickedIds.add(id);
        if (clickedIds.size() > 2) {
            clickedIds.remove(0);
        }

        if (clickedIds.size() == 2 && TextUtils.equals(clickedIds.get(0), clickedIds.get(1))) {
            clickedIds.remove(0);
        }
    }

    /**
     * Returns the older of the two stored ids, the row clicked before the current one, or null
     * until two different ids have been recorded.
     */
    public String getLastClickId() {
        // 获取上一个点击的 ID
        if (clickedIds.size() >= 2) {
            return clickedIds.get(clickedIds.size() - 2);
        }
        // 如果列表中不足两个元素，返回 null
        return null;
    }

    /**
     * Only stores the id; the header with that id expands when it is next bound.
     */
    public void addFid(String id) {
        fatherId = id;
        notifyDataSetChanged();
    }

    /**
     * Sets the first-lesson expansion request; the refresh makes every header rebind, which is
     * where the search happens.
     */
    public void isExpandFirstLesson(boolean isExpandFirstLesson) {
        this.isExpandFirstLesson = isExpandFirstLesson;
        notifyDataSetChanged();
    }

    /**
     * Clears the last-watched flags when isFirstClick is already false or any click has been
     * recorded. On a first call with no history it only sets isFirstClick to false. It then moves
     * the playing highlight to id and records it. Only rows are rebound, so expansion and itemList
     * stay as they are.
     */
    public void markCurrentSection(String id, String currentSectionId) {
        if (!isFirstClick) { // 如果不是第一次点击，清除 lastTime 标志
            clearLastTime();
        }
        // 若数组不为空 就进行重置lastTime
        if(!clickedIds.isEmpty()) {
            clearLastTime();
        } else {
            isFirstClick = false;
        }
        // 更新当前播放的 sectionId
        sectionId = id;
        this.currentSectionId = currentSectionId;
        recordClickId(id);  // 记录点击的 ID
        notifyDataSetChanged();
    }

    /**
     * Stores the unlock and progress data read during binding; every row is rebound so the next
     * section's lock and the current progress update.
     */
    public void refreshNextSectionUnlockUI(String NextSectionId, Boolean isCurrentSectionPlayed, long currentPlayProgress, String currentSectionId) {
        this.NextSectionId = NextSectionId;
        this.isCurrentSectionPlayed = isCurrentSectionPlayed;
        this.currentPlayProgress = currentPlayProgress;
        this.currentSectionId = currentSectionId;
        notifyDataSetChanged();
    }
    /**
     * Swaps in the new list, then clears the last-watched flags when isFirstClick is false or no
     * click has been recorded; otherwise it only sets isFirstClick to false. It then rebuilds
     * itemList with the existing expandMap indexes.
     */
    public void updateCourseList(List<VODCourseListEntity> newCourses) {
        this.parentItems = newCourses;
        if (!isFirstClick) { // 如果不是第一次点击，清除 lastTime 标志
            clearLastTime();
        }
        // 若数组为空 就进行重置lastTime
        if(clickedIds.isEmpty()) {
            clearLastTime();
        } else {
            isFirstClick = false;
        }
        updateList();
    }

    /**
     * Posted when a type-2 entity row is tapped; as a non-static inner class, each instance holds
     * a reference to the adapter.
     */
    public class ParentItemClickEvent {
        public final VODCourseListEntity parentItem;
        public final boolean isSection;
        public ParentItemClickEvent(VODCourseListEntity parentItem, boolean isSection) {
            this.parentItem = parentItem;
            this.isSection = isSection;
        }
    }

    /**
     * Posted when a child row is tapped; as a non-static inner class, each instance also holds a
     * reference to the adapter.
     */
    public class ChildItemClickEvent {
        public final Children childItem;
        public final boolean isSection;
        public ChildItemClickEvent(Children childItem, boolean isSection) {
            this.childItem = childItem;
            this.isSection = isSection;
        }
    }
}
