/*
 * Shows a bottom sheet with a playback speed row and a clarity row. A tap on either row is passed
 * to the host's ClickListener, and then the dialog closes. The "isHaveData" argument is read when
 * the view is built and decides whether the clarity row is offered or greyed out and hidden.
 * onStart sizes the window to a full-width strip at the bottom. setData refreshes both labels, but
 * only after onCreateView has assigned the text views; an earlier call changes nothing.
 */
package com.obnovex.cloudplayer.corelibrary.fragment;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.adapter.CoursewareListAdapter;
import com.obnovex.cloudplayer.corelibrary.entity.CourseWareEntity;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenUtil;

public class MoreFunctionDialogFragment extends DialogFragment implements CoursewareListAdapter.ClickListener {

    public static final int REQEST_CODE = 1111;
    private TextView cancleBtn;
    private LinearLayout speedLl;
    private TextView speedTxt;
    public static final String EXTRA_LIST = "extra_list";
    /**
     * Stores the flag in the arguments Bundle so it survives fragment recreation. onCreateView
     * reads it back under the same "isHaveData" key.
     */
    public static MoreFunctionDialogFragment newInstance(boolean isHaveData) {
        Bundle args = new Bundle();
        args.putBoolean("isHaveData",isHaveData);
        MoreFunctionDialogFragment fragment = new MoreFunctionDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }
    public void setFunctionClick(ClickListener clickListener){
        this.listener = clickListener;
    }
    /**
     * Leaves the arguments empty, so getBoolean("isHaveData") in onCreateView returns false and
     * the clarity row is hidden.
     */
    public static MoreFunctionDialogFragment newInstance() {
        Bundle args = new Bundle();
        MoreFunctionDialogFragment fragment = new MoreFunctionDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        initWindow();
    }

    /**
     * Runs from onStart, when the dialog window exists, and on every later onStart. The size,
     * position and animation are therefore reapplied each time the dialog comes back to the
     * foreground.
     */
    private void initWindow() {
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.getAttributes().windowAnimations = R.style.dialog_animation;
        // 279dp is converted to pixels for the current density, so the sheet height is fixed
        // whatever the content needs.
        int margin = ScreenUtil.dp2px(getActivity(),279);
        attributes.height = margin;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置宽度
        attributes.gravity = Gravity.BOTTOM;//设置位置
        window.setAttributes(attributes);
    }
    private TextView clarityTxt;
    private LinearLayout clarityLl;
    private TextView hdTxt;
    private ImageView hdImg;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate =inflater.inflate(R.layout.fragment_more_function, null);
        // A missing key yields false, which takes the disabled-clarity branch below.
        boolean isHavaData = getArguments().getBoolean("isHaveData");
        speedTxt = (TextView) inflate.findViewById(R.id.speed_txt);
        clarityTxt = (TextView) inflate.findViewById(R.id.clarity_txt);
        cancleBtn =  (TextView) inflate.findViewById(R.id.cancle_btn);
        hdTxt = inflate.findViewById(R.id.hd_txt);
        speedLl = inflate.findViewById(R.id.speed_Ll);
        clarityLl = inflate.findViewById(R.id.clarity_Ll);
        hdImg = inflate.findViewById(R.id.hd_img);
        cancleBtn.setOnClickListener(v->dismiss());
        // Without clarity data, the HD icon and text are greyed and the clarity row is made
        // non-clickable and removed from layout, so onClartyClick cannot fire.
        if (!isHavaData)
        {
            hdImg.setImageResource(R.drawable.hd_disable);
            hdTxt.setTextColor(getResources().getColor(R.color.video_hd_disable));
            clarityTxt.setVisibility(View.GONE);
            clarityLl.setClickable(false);
            clarityLl.setVisibility(View.GONE);
        }
        getDialog().setCanceledOnTouchOutside(true);
        // The dialog closes whether or not a listener was registered; without one, the tap only
        // dismisses.
        speedLl.setOnClickListener(v-> {
            if (listener != null)
                listener.onSpeedClick();
            dismiss();
        });
        clarityLl.setOnClickListener(v-> {
            if (listener != null)
                listener.onClartyClick();
            dismiss();
        });
        return inflate;
    }
    private ClickListener listener;
    /**
     * The views are null until onCreateView runs, which is why each label is checked before it is
     * set.
     */
    public void setData(String speed,String clarty)
    {
        //判断是否是1.0x 如果是显示为原始大小
        if (speedTxt != null) {
            // A speed equal to the video_speed string resource is shown as "1.0X"; any other value
            // is displayed as passed.
            if( getResources().getString(R.string.video_speed).equals(speed)){
                speed = "1.0X";
            }
            speedTxt.setText(speed);
        }
        if(clarityTxt != null){
            clarityTxt.setText(clarty);
        }
    }
    /**
     * Required by CoursewareListAdapter.ClickListener; course-ware clicks are ignored by this
     * dialog.
     */
    @Override
    public void onClick(CourseWareEntity bean, CourseWareEntity lastBean) {

    }




    /**
     * The fragment reports only which row was tapped; acting on it, such as opening a speed
     * picker, is left to the host.
     */
    public interface  ClickListener{
         void onSpeedClick();
         void onClartyClick();
    }
}
