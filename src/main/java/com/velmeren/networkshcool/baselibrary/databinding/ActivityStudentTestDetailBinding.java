/*
 * Holds typed references to the sixteen required children of the activity_student_test_detail
 * layout: three ConstraintLayout sections, three image views and ten text views, all under a
 * ConstraintLayout root. The inflate overloads build the view tree and hand the root to bind. bind
 * checks each child by ID in declaration order and builds the binding only when all sixteen are
 * present. Otherwise it throws a NullPointerException naming the first absent one. Callers use
 * getRoot as the content view and the final fields to fill in and react to each part of the
 * screen.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;

public final class ActivityStudentTestDetailBinding implements ViewBinding {
    /**
     * This field is private and returned only by getRoot, which narrows the ViewBinding type to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The three ConstraintLayout fields are child sections, distinct from the root, and each is
     * looked up by its own ID.
     */
    @NonNull
    public final ConstraintLayout clQuestionTypeDistribution;

    @NonNull
    public final ConstraintLayout clQuizzesProfile;

    @NonNull
    public final ConstraintLayout clStartToAnswer;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivDatika;

    @NonNull
    public final ImageView ivQuizzesProfile;

    @NonNull
    public final TextView tvJudgment;

    @NonNull
    public final TextView tvMultipleChoice;

    @NonNull
    public final TextView tvProfile;

    @NonNull
    public final TextView tvReading;

    @NonNull
    public final TextView tvSingleChoice;

    @NonNull
    public final TextView tvSorting;

    @NonNull
    public final TextView tvStartToAnswer;

    @NonNull
    public final TextView tvTestName;

    @NonNull
    public final TextView tvTestTime;

    /**
     * R.id holds one constant per ID name across layouts, so tv_title has the same ID value here
     * as in activity_notice. bind only finds it because it searches within this root.
     */
    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this constructor, with the root and sixteen children already checked for
     * null, so no field of an instance is null.
     */
    private ActivityStudentTestDetailBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clQuestionTypeDistribution, @NonNull ConstraintLayout clQuizzesProfile,
            @NonNull ConstraintLayout clStartToAnswer, @NonNull ImageView ivBack, @NonNull ImageView ivDatika,
            @NonNull ImageView ivQuizzesProfile, @NonNull TextView tvJudgment, @NonNull TextView tvMultipleChoice,
            @NonNull TextView tvProfile, @NonNull TextView tvReading, @NonNull TextView tvSingleChoice,
            @NonNull TextView tvSorting, @NonNull TextView tvStartToAnswer, @NonNull TextView tvTestName,
            @NonNull TextView tvTestTime, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.clQuestionTypeDistribution = clQuestionTypeDistribution;
        this.clQuizzesProfile = clQuizzesProfile;
        this.clStartToAnswer = clStartToAnswer;
        this.ivBack = ivBack;
        this.ivDatika = ivDatika;
        this.ivQuizzesProfile = ivQuizzesProfile;
        this.tvJudgment = tvJudgment;
        this.tvMultipleChoice = tvMultipleChoice;
        this.tvProfile = tvProfile;
        this.tvReading = tvReading;
        this.tvSingleChoice = tvSingleChoice;
        this.tvSorting = tvSorting;
        this.tvStartToAnswer = tvStartToAnswer;
        this.tvTestName = tvTestName;
        this.tvTestTime = tvTestTime;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStudentTestDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, leaving the caller to set the returned
        // root as content or add it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStudentTestDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the root, even when a parent is given. A true attachToParent is
        // handled by the addView below and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_student_test_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStudentTestDetailBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Sixteen lookups run in field order, and each records its ID in id first. For example, if
        // iv_back and tv_sorting are both absent, the break fires at iv_back and only that ID is
        // reported.
        missingId: {
            // findChildViewById is generic, so each assignment below casts to the declared type. A
            // view with a matching ID but a different class fails with ClassCastException instead
            // of the missing-ID message.
            id = R.id.cl_question_type_distribution;
            ConstraintLayout clQuestionTypeDistribution = ViewBindings.findChildViewById(rootView, id);
            if (clQuestionTypeDistribution == null) {
                break missingId;
            }

            id = R.id.cl_quizzes_profile;
            ConstraintLayout clQuizzesProfile = ViewBindings.findChildViewById(rootView, id);
            if (clQuizzesProfile == null) {
                break missingId;
            }

            id = R.id.cl_start_to_answer;
            ConstraintLayout clStartToAnswer = ViewBindings.findChildViewById(rootView, id);
            if (clStartToAnswer == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_datika;
            ImageView ivDatika = ViewBindings.findChildViewById(rootView, id);
            if (ivDatika == null) {
                break missingId;
            }

            id = R.id.iv_quizzes_profile;
            ImageView ivQuizzesProfile = ViewBindings.findChildViewById(rootView, id);
            if (ivQuizzesProfile == null) {
                break missingId;
            }

            id = R.id.tv_judgment;
            TextView tvJudgment = ViewBindings.findChildViewById(rootView, id);
            if (tvJudgment == null) {
                break missingId;
            }

            id = R.id.tv_multiple_choice;
            TextView tvMultipleChoice = ViewBindings.findChildViewById(rootView, id);
            if (tvMultipleChoice == null) {
                break missingId;
            }

            id = R.id.tv_profile;
            TextView tvProfile = ViewBindings.findChildViewById(rootView, id);
            if (tvProfile == null) {
                break missingId;
            }

            id = R.id.tv_reading;
            TextView tvReading = ViewBindings.findChildViewById(rootView, id);
            if (tvReading == null) {
                break missingId;
            }

            id = R.id.tv_single_choice;
            TextView tvSingleChoice = ViewBindings.findChildViewById(rootView, id);
            if (tvSingleChoice == null) {
                break missingId;
            }

            id = R.id.tv_sorting;
            TextView tvSorting = ViewBindings.findChildViewById(rootView, id);
            if (tvSorting == null) {
                break missingId;
            }

            id = R.id.tv_start_to_answer;
            TextView tvStartToAnswer = ViewBindings.findChildViewById(rootView, id);
            if (tvStartToAnswer == null) {
                break missingId;
            }

            id = R.id.tv_test_name;
            TextView tvTestName = ViewBindings.findChildViewById(rootView, id);
            if (tvTestName == null) {
                break missingId;
            }

            id = R.id.tv_test_time;
            TextView tvTestTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTestTime == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // This point is reached only when all sixteen lookups succeed. The cast then needs the
            // root itself to be a ConstraintLayout, or it throws ClassCastException.
            return new ActivityStudentTestDetailBinding((ConstraintLayout) rootView, clQuestionTypeDistribution,
                    clQuizzesProfile, clStartToAnswer, ivBack, ivDatika, ivQuizzesProfile, tvJudgment,
                    tvMultipleChoice, tvProfile, tvReading, tvSingleChoice, tvSorting, tvStartToAnswer, tvTestName,
                    tvTestTime, tvTitle);
        }
        // Turns the ID left in id into its resource name, such as the entry for tv_test_time when
        // that view is the first one missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
