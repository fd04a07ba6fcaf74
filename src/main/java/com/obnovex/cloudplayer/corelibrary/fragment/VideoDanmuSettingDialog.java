/*
 * Shows a right-hand side panel for danmu settings with three seek bars: display area, opacity and
 * text size. Each bar reports to OnSettingListener only when the user lifts a finger, not while
 * dragging. The window fills the screen height, and its width differs between tablets and phones.
 * Text-size progress is turned into both a numeric size and a descriptive label. onResume rebuilds
 * the opacity and size labels from the bars' current progress, so the text matches the bars
 * whenever the panel returns to the foreground.
 */
package com.obnovex.cloudplayer.corelibrary.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.entity.VideoEntity;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenUtil;
import com.obnovex.cloudplayer.corelibrary.weiget.MySeekBar;

import java.io.Serializable;
import java.util.List;

public class VideoDanmuSettingDialog extends DialogFragment {


    /**
     * Host callback, set through setOnSettingChangerListener; each seek bar checks it for null
     * before reporting.
     */
    private OnSettingListener listener;
    private MySeekBar show_area_seekbar;//占屏比的Seekbar
    private MySeekBar color_trans_seekbar;//透明度的Seekbar
    private MySeekBar text_size_seekbar;//字体选择的seekbar
    private TextView color_value;
    private TextView size_value;

    private TextView textSizeTilte;
    private TextView colorTransTitle;
    private TextView danmuTitle;
    private TextView areaTitle;


    /**
     * The list is cast to Serializable for the Bundle, so it must be a serializable implementation
     * such as ArrayList.
     */
    public static VideoDanmuSettingDialog newInstance(List<VideoEntity> lesson) {
        Bundle args = new Bundle();
        args.putSerializable("videoList", (Serializable) lesson);
        VideoDanmuSettingDialog fragment = new VideoDanmuSettingDialog();
        fragment.setArguments(args);

        return fragment;
    }

    public static VideoDanmuSettingDialog newInstance() {
        Bundle args = new Bundle();
        VideoDanmuSettingDialog fragment = new VideoDanmuSettingDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DanmuSettingDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        initWindow();
    }

    /**
     * On a tablet the width is 3/10 of the screen width; otherwise it is 2/5 of the screen height.
     * For example, a phone with a height of 1080 gives 432 pixels. Integer division truncates.
     */
    private void initWindow() {
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.getAttributes().windowAnimations = R.style.pop_animation;
        int width;
        if (getContext() != null && ScreenTools.getInstance().isPad(getContext())) {
            width = ScreenTools.getScreenWidth() * 3 / 10;
        } else {
            width = ScreenTools.getScreenHeight() * 2 / 5;
        }
        attributes.width = width;//设置宽度
        // -1 is MATCH_PARENT, so the panel spans the full height and is pinned to the right edge.
        attributes.height = -1;
        attributes.gravity = Gravity.RIGHT;

        // FLAG_DIM_BEHIND is set but with zero dim amount, so content behind the panel is not
        // darkened.
        attributes.dimAmount = 0.f;
        attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;


        window.setAttributes(attributes);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = inflater.inflate(R.layout.fragment_danmusetting_dialog, null);
        show_area_seekbar = inflate.findViewById(R.id.show_area_seekbar);
        color_trans_seekbar = inflate.findViewById(R.id.color_trans_seekbar);
        text_size_seekbar = inflate.findViewById(R.id.text_size_seekbar);
        textSizeTilte = inflate.findViewById(R.id.text_size_tilte);
        colorTransTitle = inflate.findViewById(R.id.color_trans_tilte);
        danmuTitle = inflate.findViewById(R.id.danmu_tilte);
        areaTitle = inflate.findViewById(R.id.area_tilte);
        // Starting positions are text size 1 (standard) and opacity 100. They are set on every
        // view creation, so choices from an earlier view are not carried over here.
        text_size_seekbar.setProgress(1);
        color_trans_seekbar.setProgress(100);
        color_value = inflate.findViewById(R.id.color_value);
        size_value = inflate.findViewById(R.id.size_value);
        // On phones the vertical spacing changes: the area, text size and opacity titles get a
        // 30dp top margin, and the danmu title gets none.
        if (!ScreenTools.getInstance().isPad(getActivity())) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) textSizeTilte.getLayoutParams();
            linearParams.topMargin = ScreenUtil.dp2px(getActivity(), 30);
            LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) colorTransTitle.getLayoutParams();
            linearParams2.topMargin = ScreenUtil.dp2px(getActivity(), 30);
            LinearLayout.LayoutParams linearParams3 = (LinearLayout.LayoutParams) danmuTitle.getLayoutParams();
            linearParams3.topMargin = 0;
            LinearLayout.LayoutParams linearParams4 = (LinearLayout.LayoutParams) areaTitle.getLayoutParams();
            linearParams4.topMargin = ScreenUtil.dp2px(getActivity(), 30);


        }
        //设置刻度
        show_area_seekbar.setTickPositons(new float[]{0, 0.5f, 1});
        // Tick positions are fractions of the track length. The text-size bar gets four stops to
        // match its four size labels, and the area bar gets three.
        text_size_seekbar.setTickPositons(new float[]{0, 0.33f, 0.66f, 1});

        getDialog().setCanceledOnTouchOutside(true);
        show_area_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the raw progress only when the thumb is released.
                if (listener != null)
                    listener.onDanmuAreaChange(seekBar.getProgress());
            }
        });
        color_trans_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onColorTranChange(seekBar.getProgress());
                // The opacity label shows the released progress as a percentage, for example 60
                // becomes "60%".
                color_value.setText(seekBar.getProgress() + "%");
            }
        });
        text_size_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress maps to a size of progress * 2 + 14: 0 gives 14, 1 gives 16, 2 gives 18
                // and 3 gives 20.
                if (listener != null)
                    listener.onTextSizeChange(seekBar.getProgress() * 2 + 14);
                // Progress outside 0 to 3 leaves the label unchanged, although the numeric size is
                // still reported above.
                if (seekBar.getProgress() == 0) {
                    size_value.setText(getString(R.string.textsizesmall));
                } else if (seekBar.getProgress() == 1) {
                    size_value.setText(getString(R.string.textsizestandard));
                } else if (seekBar.getProgress() == 2) {
                    size_value.setText(getString(R.string.textsizeslarge));
                } else if (seekBar.getProgress() == 3) {
                    size_value.setText(getString(R.string.textsizessuperlarge));
                }
            }
        });

        return inflate;
    }

    public void setOnSettingChangerListener(OnSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the value computed in the matching release handler: raw progress for
     * area and opacity, and the converted size for text.
     */
    public interface OnSettingListener {
        void onColorTranChange(int value);

        void onDanmuAreaChange(int value);

        void onTextSizeChange(int value);
    }

    @Override
    public void onResume() {
        // Before onCreateView the views are null, so each refresh is guarded. The size labels use
        // the same mapping as the text-size release handler.
        if (color_trans_seekbar != null && color_value != null) {
            color_value.setText(color_trans_seekbar.getProgress() + "%");
        }
        if (text_size_seekbar != null && size_value != null) {
            if (text_size_seekbar.getProgress() == 0) {
                size_value.setText(getString(R.string.textsizesmall));
            } else if (text_size_seekbar.getProgress() == 1) {
                size_value.setText(getString(R.string.textsizestandard));
            } else if (text_size_seekbar.getProgress() == 2) {
                size_value.setText(getString(R.string.textsizeslarge));
            } else if (text_size_seekbar.getProgress() == 3) {
                size_value.setText(getString(R.string.textsizessuperlarge));
            }
        }
        super.onResume();
    }

}
