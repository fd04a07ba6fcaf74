/*
 * Binds the child views of the activity_vacate_send layout to typed, non-null fields so callers
 * can read them without repeated lookups. A caller either inflates the layout through one of the
 * inflate overloads or passes an already inflated root to bind. Both routes end in bind, which
 * looks up each required child by ID and wraps the title bar child in its own nested binding
 * before calling the private constructor. If any child is absent, no binding is returned; a
 * NullPointerException naming the first missing ID is thrown instead. The finished object holds
 * nothing but the final view references.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.weiget.EditTextCustomize;

import net.csdn.roundview.RoundTextView;

/**
 * Holds one reference per bound view ID. Instances come only from bind, which null-checks every
 * lookup first, so a constructed binding has every view field filled.
 */
public final class ActivityVacateSendBinding implements ViewBinding {
    /**
     * The layout's top-level view, kept private and exposed through getRoot. bind fills it by
     * casting the view it was given to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Not a view but the nested binding built from the child with ID cl_title_bar, so the title
     * bar's own children are reached through this object.
     */
    @NonNull
    public final LayoutTitleBarBinding clTitleBar;

    @NonNull
    public final ConstraintLayout clVacateCommit;

    @NonNull
    public final ConstraintLayout clVacateCourse;

    @NonNull
    public final ConstraintLayout clVacateCourseLesson;

    @NonNull
    public final ConstraintLayout clVacateReason;

    @NonNull
    public final ConstraintLayout clVacateSelectTime;

    @NonNull
    public final EditTextCustomize etVacateReason;

    /**
     * A ConstraintLayout Group draws nothing itself. Visibility set on it is applied to the views
     * it references.
     */
    @NonNull
    public final Group groupEndTime;

    @NonNull
    public final ImageView ivVacateCourseSelect;

    @NonNull
    public final ImageView ivVacateEndTimeSelect;

    @NonNull
    public final ImageView ivVacateStartTimeSelect;

    @NonNull
    public final NestedScrollView nsvContent;

    @NonNull
    public final RoundTextView rtvVacateByLessonCommit;

    @NonNull
    public final RoundTextView rtvVacateCommit;

    @NonNull
    public final RecyclerView rvVacateLesson;

    @NonNull
    public final ConstraintLayout tkRelParent;

    @NonNull
    public final TextView tvHint;

    @NonNull
    public final TextView tvVacateCourse;

    @NonNull
    public final TextView tvVacateCourseLesson;

    @NonNull
    public final TextView tvVacateCourseSelect;

    @NonNull
    public final TextView tvVacateEndTime;

    @NonNull
    public final TextView tvVacateEndTimeSelect;

    @NonNull
    public final TextView tvVacateReason;

    @NonNull
    public final TextView tvVacateStartTime;

    @NonNull
    public final TextView tvVacateStartTimeSelect;

    @NonNull
    public final TextView tvVacateTimes;

    @NonNull
    public final View viewDivider2;

    @NonNull
    public final View viewLine;

    /**
     * Only copies the arguments and does no checks of its own; it relies on bind to have
     * null-checked every view before calling it.
     */
    private ActivityVacateSendBinding(@NonNull ConstraintLayout rootView,
            @NonNull LayoutTitleBarBinding clTitleBar, @NonNull ConstraintLayout clVacateCommit,
            @NonNull ConstraintLayout clVacateCourse,
            @NonNull ConstraintLayout clVacateCourseLesson,
            @NonNull ConstraintLayout clVacateReason,
            @NonNull ConstraintLayout clVacateSelectTime, @NonNull EditTextCustomize etVacateReason,
            @NonNull Group groupEndTime, @NonNull ImageView ivVacateCourseSelect,
            @NonNull ImageView ivVacateEndTimeSelect,
            @NonNull ImageView ivVacateStartTimeSelect, @NonNull NestedScrollView nsvContent,
            @NonNull RoundTextView rtvVacateByLessonCommit,
            @NonNull RoundTextView rtvVacateCommit, @NonNull RecyclerView rvVacateLesson,
            @NonNull ConstraintLayout tkRelParent, @NonNull TextView tvHint,
            @NonNull TextView tvVacateCourse, @NonNull TextView tvVacateCourseLesson,
            @NonNull TextView tvVacateCourseSelect, @NonNull TextView tvVacateEndTime,
            @NonNull TextView tvVacateEndTimeSelect, @NonNull TextView tvVacateReason,
            @NonNull TextView tvVacateStartTime, @NonNull TextView tvVacateStartTimeSelect,
            @NonNull TextView tvVacateTimes, @NonNull View viewDivider2,
            @NonNull View viewLine) {
        this.rootView = rootView;
        this.clTitleBar = clTitleBar;
        this.clVacateCommit = clVacateCommit;
        this.clVacateCourse = clVacateCourse;
        this.clVacateCourseLesson = clVacateCourseLesson;
        this.clVacateReason = clVacateReason;
        this.clVacateSelectTime = clVacateSelectTime;
        this.etVacateReason = etVacateReason;
        this.groupEndTime = groupEndTime;
        this.ivVacateCourseSelect = ivVacateCourseSelect;
        this.ivVacateEndTimeSelect = ivVacateEndTimeSelect;
        this.ivVacateStartTimeSelect = ivVacateStartTimeSelect;
        this.nsvContent = nsvContent;
        this.rtvVacateByLessonCommit = rtvVacateByLessonCommit;
        this.rtvVacateCommit = rtvVacateCommit;
        this.rvVacateLesson = rvVacateLesson;
        this.tkRelParent = tkRelParent;
        this.tvHint = tvHint;
        this.tvVacateCourse = tvVacateCourse;
        this.tvVacateCourseLesson = tvVacateCourseLesson;
        this.tvVacateCourseSelect = tvVacateCourseSelect;
        this.tvVacateEndTime = tvVacateEndTime;
        this.tvVacateEndTimeSelect = tvVacateEndTimeSelect;
        this.tvVacateReason = tvVacateReason;
        this.tvVacateStartTime = tvVacateStartTime;
        this.tvVacateStartTimeSelect = tvVacateStartTimeSelect;
        this.tvVacateTimes = tvVacateTimes;
        this.viewDivider2 = viewDivider2;
        this.viewLine = viewLine;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the view bind was given, which is the freshly inflated layout when reached
        // through inflate.
        return rootView;
    }

    @NonNull
    public static ActivityVacateSendBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root's XML layout parameters have no
        // parent to be resolved against, and the caller decides where the root goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVacateSendBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the layout root rather than the parent, and bind
        // needs that root. The parent still supplies layout parameters, and attaching is done by
        // hand just after.
        View root = inflater.inflate(R.layout.activity_vacate_send, parent, false);
        // When attachToParent is true, parent must be non-null; otherwise addView is called on
        // null and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVacateSendBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        // Any break leaves this block and falls through to the error path below, with id still
        // holding the ID whose lookup just failed. A pass in which every lookup succeeds returns
        // from inside the block.
        missingId: {
            id = R.id.cl_title_bar;
            // Looks for the ID among rootView's children and gets null when it is absent. The
            // lookups run in the order shown, so if both et_vacate_reason and tv_hint were
            // missing, et_vacate_reason is the one reported.
            View clTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (clTitleBar == null) {
                break missingId;
            }
            // The title bar child is bound right away, before the later lookups, so its nested
            // binding is ready to hand to the constructor.
            LayoutTitleBarBinding binding_clTitleBar = LayoutTitleBarBinding.bind(clTitleBar);

            id = R.id.cl_vacate_commit;
            // The generic return is cast to the declared type on assignment. A view with this ID
            // but of another type would raise ClassCastException here rather than the missing-view
            // error.
            ConstraintLayout clVacateCommit = ViewBindings.findChildViewById(rootView, id);
            if (clVacateCommit == null) {
                break missingId;
            }

            id = R.id.cl_vacate_course;
            ConstraintLayout clVacateCourse = ViewBindings.findChildViewById(rootView, id);
            if (clVacateCourse == null) {
                break missingId;
            }

            id = R.id.cl_vacate_course_lesson;
            ConstraintLayout clVacateCourseLesson = ViewBindings.findChildViewById(rootView, id);
            if (clVacateCourseLesson == null) {
                break missingId;
            }

            id = R.id.cl_vacate_reason;
            ConstraintLayout clVacateReason = ViewBindings.findChildViewById(rootView, id);
            if (clVacateReason == null) {
                break missingId;
            }

            id = R.id.cl_vacate_select_time;
            ConstraintLayout clVacateSelectTime = ViewBindings.findChildViewById(rootView, id);
            if (clVacateSelectTime == null) {
                break missingId;
            }

            id = R.id.et_vacate_reason;
            EditTextCustomize etVacateReason = ViewBindings.findChildViewById(rootView, id);
            if (etVacateReason == null) {
                break missingId;
            }

            id = R.id.group_end_time;
            Group groupEndTime = ViewBindings.findChildViewById(rootView, id);
            if (groupEndTime == null) {
                break missingId;
            }

            id = R.id.iv_vacate_course_select;
            ImageView ivVacateCourseSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivVacateCourseSelect == null) {
                break missingId;
            }

            id = R.id.iv_vacate_end_time_select;
            ImageView ivVacateEndTimeSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivVacateEndTimeSelect == null) {
                break missingId;
            }

            id = R.id.iv_vacate_start_time_select;
            ImageView ivVacateStartTimeSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivVacateStartTimeSelect == null) {
                break missingId;
            }

            id = R.id.nsv_content;
            NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
            if (nsvContent == null) {
                break missingId;
            }

            id = R.id.rtv_vacate_by_lesson_commit;
            RoundTextView rtvVacateByLessonCommit = ViewBindings.findChildViewById(rootView, id);
            if (rtvVacateByLessonCommit == null) {
                break missingId;
            }

            id = R.id.rtv_vacate_commit;
            RoundTextView rtvVacateCommit = ViewBindings.findChildViewById(rootView, id);
            if (rtvVacateCommit == null) {
                break missingId;
            }

            id = R.id.rv_vacate_lesson;
            RecyclerView rvVacateLesson = ViewBindings.findChildViewById(rootView, id);
            if (rvVacateLesson == null) {
                break missingId;
            }

            id = R.id.tk_rel_parent;
            ConstraintLayout tkRelParent = ViewBindings.findChildViewById(rootView, id);
            if (tkRelParent == null) {
                break missingId;
            }

            id = R.id.tv_hint;
            TextView tvHint = ViewBindings.findChildViewById(rootView, id);
            if (tvHint == null) {
                break missingId;
            }

            id = R.id.tv_vacate_course;
            TextView tvVacateCourse = ViewBindings.findChildViewById(rootView, id);
            if (tvVacateCourse == null) {
                break missingId;
            }

            id = R.id.tv_vacate_course_lesson;
            TextView tvVacateCourseLesson = ViewBindings.findChildViewById(rootView, id);
            if (tvVacateCourseLesson == null) {
                break missingId;
            }

            id = R.id.tv_vacate_course_select;
            TextView tvVacateCourseSelect = ViewBindings.findChildViewById(rootView, id);
            if (tvVacateCourseSelect == null) {
                break missingId;
            }

            id = R.id.tv_vacate_end_time;
            TextView tvVacateEndTime = ViewBindings.findChildViewById(rootView, id);
            if (tvVacateEndTime == null) {
                break missingId;
            }

            id = R.id.tv_vacate_end_time_select;
            TextView tvVacateEndTimeSelect = ViewBindings.findChildViewById(rootView, id);
            if (tvVacateEndTimeSelect == null) {
                break missingId;
            }

            id = R.id.tv_vacate_reason;
            TextView tvVacateReason = ViewBindings.findChildViewById(rootView, id);
            if (tvVacateReason == null) {
                break missingId;
            }

            id = R.id.tv_vacate_start_time;
            TextView tvVacateStartTime = ViewBindings.findChildViewById(rootView, id);
            if (tvVacateStartTime == null) {
                break missingId;
            }

            id = R.id.tv_vacate_start_time_select;
            TextView tvVacateStartTimeSelect = ViewBindings.findChildViewById(rootView, id);
            if (tvVacateStartTimeSelect == null) {
                break missingId;
            }

            id = R.id.tv_vacate_times;
            TextView tvVacateTimes = ViewBindings.findChildViewById(rootView, id);
            if (tvVacateTimes == null) {
                break missingId;
            }

            id = R.id.view_divider_2;
            // viewDivider2 and viewLine are held as plain View, so any view type found under these
            // IDs is accepted.
            View viewDivider2 = ViewBindings.findChildViewById(rootView, id);
            if (viewDivider2 == null) {
                break missingId;
            }

            id = R.id.view_line;
            View viewLine = ViewBindings.findChildViewById(rootView, id);
            if (viewLine == null) {
                break missingId;
            }

            // rootView is cast to ConstraintLayout only after every child is found. A root of
            // another type passes all the lookups and then fails here with ClassCastException.
            return new ActivityVacateSendBinding((ConstraintLayout) rootView, binding_clTitleBar,
                    clVacateCommit, clVacateCourse, clVacateCourseLesson, clVacateReason,
                    clVacateSelectTime, etVacateReason, groupEndTime, ivVacateCourseSelect,
                    ivVacateEndTimeSelect, ivVacateStartTimeSelect, nsvContent,
                    rtvVacateByLessonCommit, rtvVacateCommit, rvVacateLesson, tkRelParent, tvHint,
                    tvVacateCourse, tvVacateCourseLesson, tvVacateCourseSelect, tvVacateEndTime,
                    tvVacateEndTimeSelect, tvVacateReason, tvVacateStartTime,
                    tvVacateStartTimeSelect, tvVacateTimes, viewDivider2, viewLine);
        }
        // Reached only after a break. getResourceName turns the failing id into its full resource
        // name, of the form package:id/entry, so a missing tv_hint yields a message ending in
        // id/tv_hint.
        String missingId = rootView.getResources().getResourceName(id);
        // Surfaces as NullPointerException, so a layout lacking a required ID fails at bind time
        // and never yields a binding with an absent field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
