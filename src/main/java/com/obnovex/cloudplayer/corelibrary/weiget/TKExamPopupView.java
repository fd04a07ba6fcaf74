/*
 * Shows one quiz question from a VideoQuestion over the video player and reports the outcome
 * through ExamClickListener. initWindowView rebuilds the whole window and is called again by
 * setContent and setIsFullView. It picks one of three layouts from isFullView and whether the
 * device is a pad, binds the answers to a VideoExamListAdapter and wires the buttons. The
 * adapter's selection callback keeps isSelected current, and commit does nothing until it is true.
 * Commit grades the answers and opens a TKExamResultPopupView, whose callbacks pass the result on
 * to the listener. Skip notifies the listener directly.
 */
package com.obnovex.cloudplayer.corelibrary.weiget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.TKVd;
import com.obnovex.cloudplayer.corelibrary.activity.PicShowActivity;
import com.obnovex.cloudplayer.corelibrary.adapter.VideoExamListAdapter;
import com.obnovex.cloudplayer.corelibrary.entity.VideoQuestionEntity;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;

import java.util.List;

/**
 * 考试
 */
public class TKExamPopupView extends PopupWindow {
    private Context mContext;
    private View mView;
    private TextView title;
    private ImageView examPic;
    private RecyclerView answerList;
    private TextView commit;
    private TextView skip;
    private VideoExamListAdapter adapter;
    private LinearLayout answer_content_ll;
    private RelativeLayout anwser_thum_ll;
    private TextView showBigPic;

    /**
     * Starts true, so a constructor that does not set it builds the full-screen layout.
     */
    private boolean isFullView=true;

    /**
     * True when at least one answer is selected. The adapter callback sets it; the result
     * callbacks and skip clear it.
     */
    private boolean isSelected=false;
    /**
     * 数据
     */
    private VideoQuestionEntity.VideoQuestion videoExam;


    /**
     * Used by the windowed pad layout: initWindowView sizes the popup from it and show positions
     * against it; without it that layout takes the full-screen pad size. Commit also anchors the
     * result popup to it.
     */
    private TKVd parentView;

    public interface ExamClickListener {
        public void answerRigth(VideoQuestionEntity.VideoQuestion videoExam);
        public void answerWrong(VideoQuestionEntity.VideoQuestion videoExam);
        public void clickSkip(VideoQuestionEntity.VideoQuestion videoExam);
    }

    private ExamClickListener listener;

    public TKExamPopupView(Context context) {
        super(context);
        mContext = context;
        initWindowView();
    }

    public TKExamPopupView(Context context, VideoQuestionEntity.VideoQuestion videoExam,ExamClickListener listener,boolean isFullView) {
        super(context);

        mContext = context;
        this.videoExam = videoExam;
        this.listener = listener;
        this.isFullView=isFullView;
        initWindowView();
    }

    public TKExamPopupView(Context context, VideoQuestionEntity.VideoQuestion videoExam, ExamClickListener listener, boolean isFullView, TKVd parentView) {
        super(context);

        mContext = context;
        this.videoExam = videoExam;
        this.listener = listener;
        this.isFullView=isFullView;
        this.parentView=parentView;

        initWindowView();
    }
    public TKExamPopupView(Context context,boolean isFullView,TKVd parentView) {
        super(context);

        mContext = context;
        this.isFullView=isFullView;
        this.parentView=parentView;

        initWindowView();
    }
    public void setContent(VideoQuestionEntity.VideoQuestion videoExam){
        this.videoExam=videoExam;
        initWindowView();
    }

    public void setListener(ExamClickListener listener){
        this.listener=listener;
    }

    public void setIsFullView(boolean isFullView){
            this.isFullView=isFullView;
        initWindowView();
    }
    /**
     * The result popup created by the last commit; each commit replaces it.
     */
    public TKExamResultPopupView pop;
    public void show(final View view) {

        // In the windowed pad case, initWindowView has already sized the popup to parentView, so
        // the popup lands on the parent's screen location, centred if the parent's size has changed since.
        if (isFullView || !ScreenTools.getInstance().isPad(mContext) || parentView == null){
            this.showAtLocation(view, Gravity.CENTER, 0, 0);
        }else{

            int [] is=new int[2];

            parentView.getLocationOnScreen(is);

            this.showAtLocation(parentView, Gravity.NO_GRAVITY, is[0]+(parentView.getWidth()-getWidth())/2, is[1]+(parentView.getHeight()-getHeight())/2);

        }
    }

    private void initWindowView() {

        // The phone full-screen layout swaps the screen dimensions for the window. On a pad it
        // uses the screen size in full view or without a parent, and the parent's size otherwise.
        // The answer area gets a fraction of that: for example, with getScreenHeight returning
        // 2000, the phone answer width is 2000 * 0.65 = 1300. A phone outside full view gets the plain layout, which has
        // no show-big-picture control or picture container.
        if(isFullView || ScreenTools.getInstance().isPad(mContext)){

            if(isFullView && !ScreenTools.getInstance().isPad(mContext)){
                mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_video_exam_phone_big, null);

            }else{
                mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_video_exam_big, null);
            }

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            showBigPic = (TextView) mView.findViewById(R.id.show_big_pic);
            anwser_thum_ll=(RelativeLayout)mView.findViewById(R.id.anwser_thum_ll);
            answer_content_ll=(LinearLayout)mView.findViewById(R.id.answer_content_ll);

            // The answer area's size is written back into its existing layout params so that the
            // rest of the params stay as inflated.
            ViewGroup.LayoutParams lParams=answer_content_ll.getLayoutParams();

            if(isFullView && !ScreenTools.getInstance().isPad(mContext)){
                setWidth(ScreenTools.getScreenHeight());
                setHeight(ScreenTools.getScreenWidth());

                lParams.width=(int)(ScreenTools.getScreenHeight()*0.65);
                lParams.height=(int)(ScreenTools.getScreenWidth()*0.84);

            }else if(isFullView || parentView == null){
                setWidth(ScreenTools.getScreenWidth());
                setHeight(ScreenTools.getScreenHeight());

                lParams.width=(int)(ScreenTools.getScreenWidth()*0.56);
                lParams.height=(int)(ScreenTools.getScreenHeight()*0.64);

            }else{
                setWidth(parentView.getWidth());
                setHeight(parentView.getHeight());

                lParams.width=(int)(parentView.getWidth()*0.81);
                lParams.height=(int)(parentView.getHeight()*0.92);
            }
            answer_content_ll.setLayoutParams(lParams);


            showBigPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PicShowActivity.class);
                    if(videoExam.getPicUrl()!=null){
                        intent.putExtra("url", videoExam.getPicUrl());
                    }
                    mContext.startActivity(intent);
                }
            });
        }else{

            mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_video_exam, null);

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        title = (TextView) mView.findViewById(R.id.title);
        commit = (TextView) mView.findViewById(R.id.answer_commit);
        skip = (TextView) mView.findViewById(R.id.answer_skip);
        examPic = (ImageView) mView.findViewById(R.id.anwser_thum);

        answerList = (RecyclerView) mView.findViewById(R.id.anwser_list);
        answerList.setLayoutManager(new LinearLayoutManager(mContext));

        // Type "1" makes the adapter treat the question as single-choice.
        boolean isSingle=false;
        if(videoExam!=null && videoExam.getType()!=null && videoExam.getType().equals("1")){
            isSingle=true;
        }


        // The skip button shows only when isJumpOver is "1".
        if(videoExam!=null && videoExam.getIsJumpOver()!=null && videoExam.getIsJumpOver().equals("1")){
            skip.setVisibility(View.VISIBLE);
        }else{
            skip.setVisibility(View.GONE);
        }
        if(videoExam!=null) {

            // Each time the selection changes, the callback scans the list for any selected answer
            // and switches the commit background between the selected and unselected shapes to
            // match.
            adapter = new VideoExamListAdapter(mContext,videoExam.getAnswerList(),isSingle,isFullView,list -> {
                isSelected=false;
                if(list!=null && list.size()>0){
                    for (int i=0;i<list.size();i++){
                        if(list.get(i).isSelect()){
                            isSelected=true;
                            break;
                        }
                    }
                }

                if(isSelected){
                    commit.setBackground(mContext.getResources().getDrawable(R.drawable.shape_retry_bg));
                }else{
                    commit.setBackground(mContext.getResources().getDrawable(R.drawable.shape_unselect_bg));
                }
            });

            answerList.setAdapter(adapter);

            // When a non-empty typeName and a title both exist, the exam_choice_kh format is
            // filled with typeName and the title is appended to it. Otherwise the title alone is
            // shown when it exists.
            if(videoExam.getTypeName()!=null && !videoExam.getTypeName().equals("") && videoExam.getTitle()!=null) {
                String title4 = mContext.getResources().getString(R.string.exam_choice_kh);
                title.setText(String.format(title4, videoExam.getTypeName()) + videoExam.getTitle());


            }else if(videoExam.getTitle()!=null){
                title.setText(videoExam.getTitle());
            }

            if (videoExam.getPicUrl() != null && !videoExam.getPicUrl().equals("")) {
                Glide.with(mContext).load(videoExam.getPicUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // If the image fails to load on a pad, the show-big-picture control is
                        // hidden and the thumbnail is center-cropped. Returning false lets Glide
                        // go on with its own failure handling for the target.
                        if(ScreenTools.getInstance().isPad(mContext)&& showBigPic!=null){
                            showBigPic.setVisibility(View.GONE);
                            examPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        // Returning false lets Glide set the loaded drawable on examPic itself.
                        return false;
                    }
                }).into(examPic);
            } else {
                examPic.setVisibility(View.GONE);
                if(anwser_thum_ll!=null){
                    anwser_thum_ll.setVisibility(View.GONE);

                }
            }
        }else{
            examPic.setVisibility(View.GONE);
            if(anwser_thum_ll!=null) {
                anwser_thum_ll.setVisibility(View.GONE);
            }
        }

        // An answer counts as correct only if no entry breaks the rule. For example, A (isTrue
        // "1", selected), B ("2", not selected) and C ("1", not selected) is wrong because of C.
        // An isTrue value other than "1" or "2" also makes the answer wrong.
        commit.setOnClickListener((view)-> {
            if(!isSelected){
                return;
            }

            List<VideoQuestionEntity.VideoAnswerInfo> listInfo=adapter.getListInfo();

            boolean isRigth=false;
            // right only if every correct answer ("1") is selected and every wrong one ("2") is not
            boolean isAll=true;
            if(listInfo!=null  && listInfo.size()>0){

                for (int i=0;i<listInfo.size();i++){
                    if((listInfo.get(i).getIsTrue().equals("1") && listInfo.get(i).isSelect()) || (listInfo.get(i).getIsTrue().equals("2") && !listInfo.get(i).isSelect())){
                    }else{
                        isAll=false;
                        break;
                    }
                }
            }

            if(isAll){
                isRigth=true;
            }

                // The result popup gets isRigth and calls the matching method on the current
                // listener, then clears isSelected so the next question starts with commit
                // disabled.
                pop=new TKExamResultPopupView(mContext,videoExam, new TKExamResultPopupView.ExamResultsClickListener() {
                    @Override
                    public void answerRigth(VideoQuestionEntity.VideoQuestion videoExam) {
                        if(listener!=null){
                            listener.answerRigth(videoExam);
                        }
                        isSelected=false;
                    }

                    @Override
                    public void answerWrong(VideoQuestionEntity.VideoQuestion videoExam) {
                        if(listener!=null){
                            listener.answerWrong(videoExam);
                        }
                        isSelected=false;
                    }

                },isFullView,parentView,isRigth);
            if(adapter!=null) {
                // The adapter's list goes through reSetSelect before the result popup appears.
                adapter.reSetSelect(adapter.getListInfo());
            }
            pop.show(parentView);
            // The exam popup closes once the result popup has been shown in its place.
            dismiss();
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener!=null){
                    // Skipping reports the question to the listener without grading it.
                    listener.clickSkip(videoExam);
                }
                isSelected=false;

                dismiss();
            }
        });

        examPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PicShowActivity.class);
                // The picture viewer opens even without a URL; the "url" extra is added only when
                // getPicUrl is non-null.
                if(videoExam.getPicUrl()!=null){
                    intent.putExtra("url", videoExam.getPicUrl());
                }
                mContext.startActivity(intent);
            }
        });

        setContentView(mView);

        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Taps outside do not close the popup, so the user has to leave through commit or skip.
        setOutsideTouchable(false);

        setClippingEnabled(false);
    }
}
