/*
 * Popup that fills the window with the "more function" layout, which holds a title, a list and
 * answer buttons for a video question. Every constructor, setContent and setIsFullView run
 * initWindowView. Each run inflates a new view tree, finds its widgets again and installs it as
 * the content view, so any earlier references and state are dropped. The only part that depends on
 * the question is the skip button, which is shown when the question allows jumping over it. The
 * listener is stored through the constructor or setListener.
 */
package com.obnovex.cloudplayer.corelibrary.weiget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.TKVd;
import com.obnovex.cloudplayer.corelibrary.adapter.VideoExamListAdapter;
import com.obnovex.cloudplayer.corelibrary.entity.VideoQuestionEntity;

public class TKMoreFunctionPopupView extends PopupWindow {
    private Context mContext;

    private View mView;
    private boolean isSelected = false;
    private VideoExamListAdapter adapter;
    private VideoQuestionEntity.VideoQuestion videoExam;
    private TextView title;
    private TextView commit;
    private TextView skip;
    private RelativeLayout anwser_thum_ll;
    private ImageView examPic;
    private RecyclerView answerList;
    private TKVd parentView;

    public TKMoreFunctionPopupView(Context context) {
        super(context);
        mContext = context;
        initWindowView();
    }

    public TKMoreFunctionPopupView(Context context, VideoQuestionEntity.VideoQuestion videoExam, ExamClickListener listener, boolean show) {
        super(context);
        mContext = context;
        this.videoExam = videoExam;
        this.listener = listener;
        initWindowView();
    }

    public TKMoreFunctionPopupView(Context context, VideoQuestionEntity.VideoQuestion videoExam, ExamClickListener listener, boolean show, TKVd view) {
        super(context);
        mContext = context;
        this.videoExam = videoExam;
        this.listener = listener;
        this.parentView = view;
        initWindowView();
    }


    public TKMoreFunctionPopupView(Context context, boolean show, TKVd view) {
        super(context);
        mContext = context;
        this.parentView = view;
        initWindowView();
    }

    /**
     * Replaces the question and rebuilds the whole view, so the skip button reflects the new
     * question's flag.
     */
    public void setContent(VideoQuestionEntity.VideoQuestion videoExam) {
        this.videoExam = videoExam;
        initWindowView();
    }

    public void setListener(ExamClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the view from the current question. The flag passed in does not change any sizing.
     */
    public void setIsFullView(boolean isShow) {
        initWindowView();
    }

    /**
     * Centred with no offset, and since both dimensions are MATCH_PARENT the popup covers the
     * parent's window.
     */
    public void show(final View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private ExamClickListener listener;

    private void initWindowView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_more_function, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        title = (TextView) mView.findViewById(R.id.title);
        commit = (TextView) mView.findViewById(R.id.answer_commit);
        skip = (TextView) mView.findViewById(R.id.answer_skip);
        examPic = (ImageView) mView.findViewById(R.id.anwser_thum);
        answerList = (RecyclerView) mView.findViewById(R.id.anwser_list);
        // A new RecyclerView comes from every inflation, so it needs its layout manager set again
        // on each rebuild.
        answerList.setLayoutManager(new LinearLayoutManager(mContext));
        if (videoExam != null && videoExam.getType() != null) {
            if (videoExam.getType().equals("1")) {
            } else {
            }
        }
        // Only the exact string "1" shows skip. A null question, a null flag or any other value
        // hides it with GONE, so it takes up no space.
        if (videoExam != null && videoExam.getIsJumpOver() != null && videoExam.getIsJumpOver().equals("1")) {
            skip.setVisibility(View.VISIBLE);
        } else {
            skip.setVisibility(View.GONE);
        }

        // This popup never sets a background drawable or outside-touch settings, unlike the other
        // popups here.
        setContentView(mView);
    }

    public interface ExamClickListener {
        void answerWrong(VideoQuestionEntity.VideoQuestion videoExam);

        void answerRigth(VideoQuestionEntity.VideoQuestion videoExam);

        void clickSkip(VideoQuestionEntity.VideoQuestion videoExam);
    }
}
