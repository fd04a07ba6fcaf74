/*
 * Shows one video quiz question as a dialog with its title, an optional picture and a list of
 * answers, and tracks whether any answer is picked. All inputs come through the constructor rather
 * than through arguments. onCreateView prepares the window, picks a large or compact layout, sizes
 * it against the screen or the given parentView, and builds the answer list. The adapter's
 * selection callback recomputes isSelected and recolours the commit button. Taps outside the
 * dialog do not close it.
 */
package com.obnovex.cloudplayer.corelibrary.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.adapter.VideoExamListAdapter;
import com.obnovex.cloudplayer.corelibrary.entity.VideoInfoEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoQuestionEntity;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;

import java.util.List;

/**
 * The lint suppression covers the constructor with parameters, which supplies all of this
 * fragment's state.
 */
@SuppressLint("ValidFragment")
public class VideoExamDialogFragment extends DialogFragment {

    /**
     * Used for inflation, resources and image loading in place of the fragment's own context.
     */
    private Context mContext;
    private ExamClickListener listener;
    private VideoExamListAdapter adapter;

    private VideoQuestionEntity.VideoQuestion videoExam;

    private TextView title ;
    private TextView commit;
    private TextView skip;
    private ImageView examPic;
    private RecyclerView answerList;

    /**
     * True selects the large layout even on phones; tablets always get the large layout.
     */
    private boolean isFullView = true;
    private View mView;

    public LinearLayout backGround;

    private LinearLayout anwser_thum_ll;  //题目图片区域

    private LinearLayout answer_content_ll; //答题框

    private TextView showBigPic; //放大图标
    /**
     * Used for sizing only on tablets, where the window and the answer box follow its current
     * width and height.
     */
    private View parentView; //parent view

    public VideoExamDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public VideoExamDialogFragment(Context context, VideoQuestionEntity.VideoQuestion videoExam, ExamClickListener listener, boolean isFullView, View parentView) {
        mContext = context;
        this.videoExam = videoExam;
        this.listener = listener;
        this.isFullView = isFullView;
        this.parentView = parentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        // Re-created by the system, it has none of its constructor's inputs: it closes.
        if (mContext == null) {
            dismiss();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sizes a right-aligned window at full height: full screen width on tablets, and the screen
     * height used as the width on phones.
     */
    private void initWindow() {
        Window window = this.getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);// 一定要设置dialog padding
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.getAttributes().windowAnimations = R.style.pop_animation ;
        if (getContext() != null && ScreenTools.getInstance().isPad(getContext())){
            layoutParams.width = ScreenTools.getScreenWidth();
        }else{
            layoutParams.width = ScreenTools.getScreenHeight();
        }
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.dimAmount = 0.0F;//黑暗度
        layoutParams.flags |=2;
        window.setAttributes(layoutParams);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The window is set up before any content view exists, and each layout branch below writes
        // its attributes back.
        Window window = this.getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);// 一定要设置dialog padding
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams layoutParams = window.getAttributes();


        // Must be requested before the dialog's content view is set.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Tablets always get the large layout; phones get it only when isFullView is true.
        if (isFullView || ScreenTools.getInstance().isPad(mContext)){
            mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_video_exam_big, null);
            showBigPic = mView.findViewById(R.id.show_big_pic);
            anwser_thum_ll =  mView.findViewById(R.id.anwser_thum_ll);

            answer_content_ll = mView.findViewById(R.id.answer_content_ll);
            ViewGroup.LayoutParams parentLayoutParam = answer_content_ll.getLayoutParams();
            // Phone in full view: the window fills the screen. The answer box is 81% of the screen
            // height wide and 92% of the screen width tall, so on a 1080 x 2340 screen it is (int)
            // 1895.4 = 1895 by (int) 993.6 = 993 px.
            if (isFullView && !ScreenTools.getInstance().isPad(mContext)){
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.dimAmount = 0.0F;//黑暗度
                layoutParams.flags |=2;
                window.setAttributes(layoutParams);
                parentLayoutParam.width = (int) (ScreenTools.getScreenHeight() * 0.81);
                parentLayoutParam.height = (int) (ScreenTools.getScreenWidth() * 0.92);
            }else{
                // Tablet: the window matches parentView and the answer box is 81% by 92% of it,
                // e.g. a 2000 x 1200 parent gives 1620 x 1104. parentView must be non-null and
                // already laid out, because an unmeasured view reports 0 for both sizes.
                layoutParams.height = parentView.getHeight();
                layoutParams.width = parentView.getWidth();
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.dimAmount = 0.0F;//黑暗度
                layoutParams.flags |=2;
                window.setAttributes(layoutParams);
                parentLayoutParam.width = (int) (parentView.getWidth() * 0.81);
                parentLayoutParam.height = (int) (parentView.getHeight() * 0.92);
            }
            answer_content_ll.setLayoutParams(parentLayoutParam);
            showBigPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }else{
            // The compact layout has no enlarge icon or picture area, so showBigPic and
            // anwser_thum_ll stay null here.
            mView = LayoutInflater.from(mContext).inflate(R.layout.tk_layout_video_exam, null);
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.0F;//黑暗度
            layoutParams.flags |=2;
            window.setAttributes(layoutParams);
        }

        title = (TextView) mView.findViewById(R.id.title);
        commit = mView.findViewById(R.id.answer_commit);
        skip = mView.findViewById(R.id.answer_skip);
        examPic = mView.findViewById(R.id.anwser_thum);
        answerList = mView.findViewById(R.id.anwser_list);


        answerList.setLayoutManager(new LinearLayoutManager(mContext));

        // Only type "1" sets isRadio; any other value, including null, passes false to the
        // adapter.
        boolean isRadio = (videoExam.getType() != null && videoExam.getType().equals("1")) ? true : false;

            adapter = new VideoExamListAdapter(mContext, videoExam.getAnswerList(), isRadio, isFullView, new VideoExamListAdapter.SelectAnswerListener() {
                @Override
                public void haveSelect(List<VideoQuestionEntity.VideoAnswerInfo> selectlist) {  //判断用户是否有选中答案
                    // The adapter calls this with the current answers. The loop stops at the first
                    // answer marked selected, and a null or empty list counts as nothing selected.
                    isSelected = false;
                    if (selectlist != null && selectlist.size() > 0){
                        for (int i = 0; i< selectlist.size(); i++ ){
                            if (selectlist.get(i).isSelect()){
                                isSelected = true;
                                break;
                            }
                        }

                    }
                    // The commit button's background is the only visible sign of whether an answer
                    // is chosen.
                    if (isSelected){   //有选中答案
                        commit.setBackground(mContext.getResources().getDrawable(R.drawable.shape_retry_bg));
                    }else{
                        commit.setBackground(mContext.getResources().getDrawable(R.drawable.shape_unselect_bg));
                    }

                }
            });
            answerList.setAdapter(adapter);

        if (videoExam != null){
            title.setText(videoExam.getTitle());
            // Without a picture URL the image is hidden, and in the large layout its whole area
            // with the enlarge icon is hidden too. The null check covers the compact layout, where
            // that area does not exist.
            if (videoExam.getPicUrl() != null){
                Glide.with(mContext).load(videoExam.getPicUrl()).into(examPic);
            }else{
                examPic.setVisibility(View.GONE);   //图片路径为空，不显示
                if (anwser_thum_ll != null){
                    anwser_thum_ll.setVisibility(View.GONE);   //放大图标全部隐藏
                }
            }
        }else{
            examPic.setVisibility(View.GONE);   //题目信息为空，不显示图片
        }
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        this.getDialog().setCanceledOnTouchOutside(false);

        return mView;
    }



    /**
     * Latest result of the haveSelect scan; it stays false until the adapter first reports.
     */
    boolean isSelected = false;

    /**
     * Outcome callbacks for the quiz. They take a VideoInfoEntity.VideoExam, which is a different
     * type from the VideoQuestion this dialog shows.
     */
    public interface ExamClickListener{
        void clickSkip(VideoInfoEntity.VideoExam item);
        void answerRigth(VideoInfoEntity.VideoExam item);
        void answerWrong(VideoInfoEntity.VideoExam item);



    }

}
