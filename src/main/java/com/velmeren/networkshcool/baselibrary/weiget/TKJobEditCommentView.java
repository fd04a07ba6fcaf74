/*
 * Builds a remark editor in code: a four-star RatingBarView, a not-pass checkbox, a text box, a
 * TKJobCommonView whose media view holds the attached media, and a submit button. Star taps keep
 * rank, while text changes and setHomeworkInfo recheck whether submit is enabled. A submit tap
 * hands the text, the rank and a copy of the media list to the OnSubmitListener. The pass mark
 * isn't in that map; callers read it through getHomeworkPassStatus.
 */
package com.velmeren.networkshcool.baselibrary.weiget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.CorrectImgEntity;
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity;
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The teacher's remark editor under a student's homework: stars, pass mark, text and media, and
 * the submit button, enabled once there is text or media.
 */
public class TKJobEditCommentView extends LinearLayout {
    public interface OnSubmitListener {
        void onSubmit(Map<String, Object> map, List<TKHomeworkResourceEntity> mediaList);
    }

    private final RatingBarView ratingBar;
    private final CheckBox notPassCb;
    public final EditText mCommentEt;
    public final TKJobCommonView mCommonEditCommentView;
    public final TKJobMediaView mJobMediaView;
    private final TKCustomColorButton submitBtn;
    /**
     * Zero-based: the stars shown are rank + 1, so the default 2 shows three stars.
     */
    private int rank = 2;
    private OnSubmitListener onSubmitListener;

    public TKJobEditCommentView(Context context) {
        this(context, null);
    }

    public TKJobEditCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ratingBar = new RatingBarView(context, 4);
        ratingBar.setClickable(true);
        notPassCb = new CheckBox(context);
        notPassCb.setText(R.string.mk_homework_not_pass);
        mCommentEt = new EditText(context);
        mCommentEt.setId(R.id.mCommentEt);
        mCommonEditCommentView = new TKJobCommonView(context);
        mCommonEditCommentView.setId(R.id.mCommonEditCommentView);
        // The media shown and submitted are the common view's own media view, so setCorrectImg and
        // the submit copy act on the tiles the user sees.
        mJobMediaView = mCommonEditCommentView.getMJobMediaView();
        submitBtn = new TKCustomColorButton(context);
        submitBtn.setId(R.id.mCommentSubmitBtn);
        submitBtn.setBtnText(context.getString(R.string.mk_confirm));
        addView(ratingBar);
        addView(notPassCb);
        addView(mCommentEt);
        addView(mCommonEditCommentView);
        addView(submitBtn);
        // Turns the one-based star count back into rank; four stars gives 3.
        ratingBar.setOnRatingListener((tag, rating) -> rank = rating - 1);
        mCommentEt.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                submitStateCheck();
            }
        });
        submitBtn.setOnClickListener(v -> {
            Map<String, Object> map = new HashMap<>();
            // Text is trimmed, and rank goes as a string, e.g. "2" for three stars.
            map.put("content", mCommentEt.getText().toString().trim());
            map.put("rank", String.valueOf(rank));
            // The listener gets its own copy of the list; without a listener the tap does nothing.
            if (onSubmitListener != null) onSubmitListener.onSubmit(map, new ArrayList<>(mJobMediaView.getMediaList()));
        });
        // Sets the starting button state; with no text and no media it starts disabled.
        submitStateCheck();
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        onSubmitListener = listener;
    }

    public int getHomeworkPassStatus() {
        // Checked means not passed and gives 0; otherwise 1.
        return notPassCb.isChecked() ? 0 : 1;
    }

    /** A null remark starts a new one at three stars; a remark is loaded to be edited. */
    public void setHomeworkInfo(HomeworkStudentDetailEntity.Remark remark) {
        // An existing remark keeps its rank and pass mark; a null one resets to three stars,
        // passed, empty text and no media.
        rank = remark == null ? 2 : remark.getRank();
        ratingBar.setStar(rank + 1, false);
        notPassCb.setChecked(remark != null && remark.is_pass() == 0);
        mCommentEt.setText(remark == null || remark.getContent() == null ? "" : remark.getContent());
        mJobMediaView.setResourceData(remark == null ? Collections.emptyList() : remark.getResources());
        submitStateCheck();
    }

    public void setIsCommentType(boolean commentType) {
        mCommonEditCommentView.setIsCommentType(commentType);
    }

    public void setCorrectImg(long imgId, String imgPath) {
        mJobMediaView.updateImgList(new CorrectImgEntity(imgId, imgPath));
    }

    public void submitStateCheck() {
        // Blank text counts as none: "  " with no media leaves the button disabled, while one
        // picture alone enables it.
        submitBtn.setBtnEnable(mCommentEt.getText().toString().trim().length() > 0 || !mJobMediaView.getMediaList().isEmpty());
    }
}
