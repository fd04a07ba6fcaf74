/*
 * Shows a bottom dialog listing five playback rates: 0.5, 1, 1.25, 1.5 and 2. A tap highlights the
 * chosen rate, reports it as a float to SpeedChangeListener and dismisses the dialog.
 * setCurrentSpeed works the other way, turning a label string such as "1.5X" into the highlighted
 * row. It touches the views and resources, so it must run after onCreateView while the fragment is
 * attached. All rows and the cancel button share one click handler that branches on the view id.
 */
package com.obnovex.cloudplayer.corelibrary.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.entity.CourseWareEntity;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenUtil;

import java.io.Serializable;
import java.util.List;

public class SpeedDialogFragment extends DialogFragment implements View.OnClickListener {

    private View mView;
    private TextView cancleBtn;
    private TextView m05Tv;
    private TextView m1Tv;
    private TextView m125Tv;
    private TextView m15Tv;
    private TextView m2Tv;
    /**
     * Holds the current rate as a label string. setCurrentSpeed overwrites it and normalises the
     * video_speed resource string to "1.0X".
     */
    private String speed = "1X";//目前播放倍速

    private SpeedChangeListener speedChangeListener;
    /**
     * The list is cast to Serializable for the Bundle, so it must be a serializable implementation
     * such as ArrayList or the cast throws.
     */
    public static SpeedDialogFragment newInstance(List<CourseWareEntity> lesson) {
        Bundle args = new Bundle();
        args.putSerializable("videoList", (Serializable) lesson);
        SpeedDialogFragment fragment = new SpeedDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Same as the list-only factory, plus an "isEncode" flag stored alongside it in the arguments.
     */
    public static SpeedDialogFragment newInstance(List<CourseWareEntity> lesson,boolean isEncode) {
        Bundle args = new Bundle();
        args.putSerializable("videoList", (Serializable) lesson);
        args.putBoolean("isEncode",isEncode);
        SpeedDialogFragment fragment = new SpeedDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }
    public static SpeedDialogFragment newInstance() {
        Bundle args = new Bundle();
        SpeedDialogFragment fragment = new SpeedDialogFragment();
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
     * Same bottom-sheet setup as the other dialogs, but 349dp tall to fit five rate rows and a
     * cancel button.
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
        attributes.height = ScreenUtil.dp2px(getActivity(),349);
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置宽度
        attributes.gravity = Gravity.BOTTOM;//设置位置
        window.setAttributes(attributes);

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fragment itself is the click listener for all six views, so onClick has to tell them
        // apart by id.
        mView = inflater.inflate(R.layout.fragment_speed, null);
        m05Tv = mView.findViewById(R.id.speed_0_5_tv);
        m1Tv = mView.findViewById(R.id.speed_1_tv);
        m125Tv = mView.findViewById(R.id.speed_1_25_tv);
        m15Tv = mView.findViewById(R.id.speed_1_5_tv);
        m2Tv = mView.findViewById(R.id.speed_2_tv);
        cancleBtn =  (TextView) mView.findViewById(R.id.cancle_btn);
        m05Tv.setOnClickListener(this);
        m1Tv.setOnClickListener(this);
        m125Tv.setOnClickListener(this);
        m15Tv.setOnClickListener(this);
        m2Tv.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        return mView;


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel dismisses first. If a listener is set, the block below still runs: it resets the
        // colours, matches no rate id and reports nothing.
        if(id == R.id.cancle_btn){
            dismiss();
        }
        // Without a listener, a rate tap does nothing and the dialog stays open; only cancel
        // closes it.
        if(speedChangeListener != null) {
            // Turning all five rows black before highlighting one keeps exactly one row marked
            // after a tap.
            m05Tv.setTextColor(getResources().getColor(android.R.color.black));
            m1Tv.setTextColor(getResources().getColor(android.R.color.black));
            m125Tv.setTextColor(getResources().getColor(android.R.color.black));
            m15Tv.setTextColor(getResources().getColor(android.R.color.black));
            m2Tv.setTextColor(getResources().getColor(android.R.color.black));
            if(id == R.id.speed_0_5_tv){
                m05Tv.setTextColor(getResources().getColor(R.color.colorIndicator));
                speedChangeListener.speedChange(0.5f);
            }else if(id == R.id.speed_1_tv){
                m1Tv.setTextColor(getResources().getColor(R.color.colorIndicator));
                speedChangeListener.speedChange(1f);
            }else if(id == R.id.speed_1_25_tv){
                m125Tv.setTextColor(getResources().getColor(R.color.colorIndicator));
                speedChangeListener.speedChange(1.25f);
            }else if(id == R.id.speed_1_5_tv){
                m15Tv.setTextColor(getResources().getColor(R.color.colorIndicator));
                speedChangeListener.speedChange(1.5f);
            }else if(id == R.id.speed_2_tv){
                m2Tv.setTextColor(getResources().getColor(R.color.colorIndicator));
                // The int literal 2 widens to 2.0f to match speedChange(float).
                speedChangeListener.speedChange(2);
            }
            // Closes after any tap while a listener is set, including taps that matched no rate.
            dismiss();
        }
    }

    public void setSpeedChangeListener(SpeedChangeListener speedChangeListener){
        this.speedChangeListener = speedChangeListener;
    }

    /**
     * Example: "1.25X" highlights the 1.25 row, and the video_speed resource string is treated as
     * "1.0X". Labels not among "0.5X", "1.0X", "1.25X", "1.5X" and "2.0X" (for instance "1X")
     * leave every row black. A null speed that does not match the resource throws at the first
     * equals below.
     */
    public void setCurrentSpeed(String speed){
        this.speed = speed;
        if( getResources().getString(R.string.video_speed).equals(speed)){
            this.speed = "1.0X";
        }
        // Reset all rows before picking one, so a previous highlight never lingers.
        m05Tv.setTextColor(getResources().getColor(android.R.color.black));
        m1Tv.setTextColor(getResources().getColor(android.R.color.black));
        m125Tv.setTextColor(getResources().getColor(android.R.color.black));
        m15Tv.setTextColor(getResources().getColor(android.R.color.black));
        m2Tv.setTextColor(getResources().getColor(android.R.color.black));
        if(this.speed.equals("1.0X")){
            m1Tv.setTextColor(getResources().getColor(R.color.colorIndicator));
        }else if(this.speed.equals("0.5X")){
            m05Tv.setTextColor(getResources().getColor(R.color.colorIndicator));
        }else if(this.speed.equals("1.25X")){
            m125Tv.setTextColor(getResources().getColor(R.color.colorIndicator));
        }else  if(this.speed.equals("1.5X")){
            m15Tv.setTextColor(getResources().getColor(R.color.colorIndicator));
        }else if(this.speed.equals("2.0X")){
            m2Tv.setTextColor(getResources().getColor(R.color.colorIndicator));
        }
    }

    public interface SpeedChangeListener {
        void speedChange(float speed);
    }
}
