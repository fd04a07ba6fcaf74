/*
 * Shows a full-window popup that reports whether a video quiz answer was right or wrong, and
 * passes the question back to the caller when its button is tapped. Each constructor stores its
 * arguments and then calls initWindowView, so isFullView, isRight and parentView must be set
 * before it runs. initWindowView picks a large or small layout and a window size from the
 * full-view flag and whether the device is a pad. It swaps in the wrong-answer image and texts
 * when isRight is false, and wires the button to dismiss and call the listener. show places the
 * popup over parentView or centred on the given parent.
 */
package com.obnovex.cloudplayer.corelibrary.weiget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.TKVd;
import com.obnovex.cloudplayer.corelibrary.entity.VideoQuestionEntity;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;

/**
 * A click on the commit button calls back answerRigth when isRight is true and answerWrong when it
 * is false.
 */
public class TKExamResultPopupView extends PopupWindow {
    public LinearLayout backGround;
    private Context mContext;
    /**
     * Read only inside initWindowView and show, so changing it after construction does not resize
     * or re-layout the popup.
     */
    private boolean isFullView = true;
    private TextView commit;
    private ImageView examResultPic;
    private View mView;
    private VideoQuestionEntity.VideoQuestion videoExam;
    /**
     * Defaults to true, so the two constructors without this flag always build the right-answer
     * view.
     */
    private boolean isRight = true;
    private ExamResultsClickListener listener;
    /**
     * Read when the popup is not full view on a pad: both sizing and placement follow its size
     * then. Without it (the constructors that take none) the popup covers the screen.
     */
    private TKVd parentView;
    private TextView answerText;

    public TKExamResultPopupView(Context context) {
        super(context);
        mContext = context;
        initWindowView();
    }

    public TKExamResultPopupView(Context context, VideoQuestionEntity.VideoQuestion videoExam, ExamResultsClickListener listener, boolean isFullView) {
        super(context);
        mContext = context;
        this.videoExam = videoExam;
        this.listener = listener;
        this.isFullView = isFullView;
        initWindowView();
    }

    public TKExamResultPopupView(Context context, VideoQuestionEntity.VideoQuestion videoExam, ExamResultsClickListener listener, boolean isFullView, TKVd view) {
        super(context);
        mContext = context;
        this.videoExam = videoExam;
        this.listener = listener;
        this.isFullView = isFullView;
        this.parentView = view;
        initWindowView();
    }

    public TKExamResultPopupView(Context context, VideoQuestionEntity.VideoQuestion videoExam, ExamResultsClickListener listener, boolean isFullView, TKVd view, boolean isRight) {
        super(context);
        mContext = context;
        this.videoExam = videoExam;
        this.listener = listener;
        this.isFullView = isFullView;
        this.parentView = view;
        this.isRight = isRight;
        initWindowView();
    }

    public void show(final View parent) {
        if (!isFullView && ScreenTools.getInstance().isPad(mContext) && parentView != null) {
            int[] location = new int[2];
            parentView.getLocationOnScreen(location);
            // The window was sized to parentView in initWindowView, so if parentView has not
            // resized both centring offsets come out as 0 and the popup sits at parentView's
            // screen location. For example, an 800x450 parent and an 800x450
            // popup give (800-800)/2 = 0 and (450-450)/2 = 0.
            showAtLocation(parentView, Gravity.NO_GRAVITY,
                    location[0] + (parentView.getWidth() - getWidth()) / 2,
                    location[1] + (parentView.getHeight() - getHeight()) / 2);
        } else {
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    private void initWindowView() {
        // The big layout is used in full view and on every pad. The small layout covers only a
        // phone that is not in full view.
        if (isFullView || ScreenTools.getInstance().isPad(mContext)) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.tk_video_exam_result_big, null);
            if (!isFullView && ScreenTools.getInstance().isPad(mContext) && parentView != null) {
                setWidth(parentView.getWidth());
                setHeight(parentView.getHeight());
            } else if (ScreenTools.getInstance().isPad(mContext)) {
                setWidth(ScreenTools.getScreenWidth());
                setHeight(ScreenTools.getScreenHeight());
            } else {
                // On a phone in full view, the width is taken from the screen height and the
                // height from the screen width.
                setWidth(ScreenTools.getScreenHeight());
                setHeight(ScreenTools.getScreenWidth());
            }
        } else {
            mView = LayoutInflater.from(mContext).inflate(R.layout.tk_video_exam_result, null);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        examResultPic = (ImageView) mView.findViewById(R.id.result_pic);
        commit = (TextView) mView.findViewById(R.id.answer_commit);
        answerText = (TextView) mView.findViewById(R.id.answer_result_text);
        // Only the wrong case changes the views. The right case keeps the image and texts defined
        // in the layout.
        if (!isRight) {
            examResultPic.setImageResource(R.drawable.answerno);
            answerText.setText(mContext.getResources().getString(R.string.video_answer_wrong));
            commit.setText(mContext.getResources().getString(R.string.video_once_play));
        }
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup dismisses before the listener runs, so a callback that opens another
                // popup does not stack on this one.
                dismiss();
                if (listener != null) {
                    if (isRight) {
                        listener.answerRigth(videoExam);
                    } else {
                        listener.answerWrong(videoExam);
                    }
                }
            }
        });
        setContentView(mView);
        // The transparent background together with no outside touch leaves the commit button as
        // the only way to close the popup.
        setBackgroundDrawable(new ColorDrawable(0x0));
        setOutsideTouchable(false);
        setClippingEnabled(false);
    }

    public interface ExamResultsClickListener {
        void answerWrong(VideoQuestionEntity.VideoQuestion videoExam);

        void answerRigth(VideoQuestionEntity.VideoQuestion videoExam);
    }
}
