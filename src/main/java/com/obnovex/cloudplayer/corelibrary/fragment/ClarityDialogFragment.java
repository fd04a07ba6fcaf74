/*
 * Shows a dialog along the bottom of the screen that lists the clarity levels of a TKDataSource
 * and lets the user switch between them. The host shows the fragment, then calls setClarityData
 * once the view exists. That call builds one TextView per source key inside the container inflated
 * in onCreateView. Tapping a row reports that key's index through ClarityChangeListener, recolours
 * the rows, shows a toast and dismisses. Window size and placement are applied in onStart, after
 * the dialog window exists, and getClarity and getClarityTxt turn a source key into a localized
 * clarity label.
 */
package com.obnovex.cloudplayer.corelibrary.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.TKDataSource;
import com.obnovex.cloudplayer.corelibrary.entity.CourseWareEntity;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenUtil;

import java.io.Serializable;
import java.util.List;

public class ClarityDialogFragment extends DialogFragment implements View.OnClickListener {

    private LinearLayout mClarityLl;
    private TextView cancleBtn;
    private ClarityChangeListener clarityChangeListener;
    private View mView;
    private String speed = "1X";
    /**
     * The list is cast to Serializable before it is stored, so a List implementation that is not
     * Serializable fails here with ClassCastException.
     */
    public static ClarityDialogFragment newInstance(List<CourseWareEntity> dataList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoList", (Serializable) dataList);
        ClarityDialogFragment fragment = new ClarityDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Works like the one-argument factory but also records the isEncode flag in the arguments,
     * with the same Serializable requirement on the list.
     */
    public static ClarityDialogFragment newInstance(List<CourseWareEntity> dataList,boolean isEncode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoList", (Serializable) dataList);
        bundle.putBoolean("isEncode", isEncode);
        ClarityDialogFragment fragment = new ClarityDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ClarityDialogFragment newInstance() {
        Bundle bundle = new Bundle();
        ClarityDialogFragment fragment = new ClarityDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate and not later.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is set up here rather than in onCreateView because the settings need
        // getDialog().getWindow(), and onStart reapplies them every time the dialog starts.
        initWindow();
    }

    /**
     * 配置window
     */
    private void initWindow() {
        // This relies on being called from onStart, where the dialog and its window already exist.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置动画
        window.getAttributes().windowAnimations = R.style.dialog_animation;
        // 设置高度和宽度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Full width, wrap-content height and BOTTOM gravity make the dialog a strip along the
        // bottom edge whose height follows the number of clarity rows.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 设置落脚位置
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflating with a null root means layout params on the layout's root view are not
        // applied, so the sizes set in initWindow decide the dialog's shape.
        mView = inflater.inflate(R.layout.fragment_clarity,null);
        mClarityLl = mView.findViewById(R.id.clarity_container_ll);
        cancleBtn = mView.findViewById(R.id.cancle_btn);
        cancleBtn.setOnClickListener(this);
        return mView;
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener; clarity rows use their own
        // anonymous listeners.
        if (v.getId() == R.id.cancle_btn) {
            this.dismiss();
        }
    }

    /**
     * Call this after onCreateView, because it adds rows to mClarityLl, and while the fragment is
     * attached, because every row is built from getActivity(). Each call only appends rows, so
     * calling it twice lists every clarity twice.
     */
    public void setClarityData(final TKDataSource jzDataSource) {
        int size = jzDataSource.urlsMap.size();
        for (int i = 0; i < size; i++) {
            // The key at data-source position i becomes the row label through getClarityTxt. The
            // position i itself is stored as the row's tag so the click handler can report it.
            String key = jzDataSource.getKeyFromDataSource(i);
            final TextView tv = new TextView(getActivity());
            tv.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            // All three branches apply the same 35dp horizontal and 15dp vertical padding, so the
            // first, last and middle rows look alike.
            if(i==0){
                tv.setPadding(ScreenUtil.dp2px(getActivity(), 35), ScreenUtil.dp2px(getActivity(), 15), ScreenUtil.dp2px(getActivity(), 35), ScreenUtil.dp2px(getActivity(), 15));
            }else if(i==size-1){
                tv.setPadding(ScreenUtil.dp2px(getActivity(), 35), ScreenUtil.dp2px(getActivity(), 15), ScreenUtil.dp2px(getActivity(), 35), ScreenUtil.dp2px(getActivity(), 15));
            }else {
                tv.setPadding(ScreenUtil.dp2px(getActivity(), 35), ScreenUtil.dp2px(getActivity(), 15), ScreenUtil.dp2px(getActivity(), 35), ScreenUtil.dp2px(getActivity(), 15));
            }

            tv.setText(getClarityTxt(getActivity(), key));
            tv.setTag(i);

            // Only the row at currentUrlIndex starts highlighted in blue; every other row is
            // black.
            if (i == jzDataSource.currentUrlIndex) {
                tv.setTextColor(Color.parseColor("#FF3997F8"));
            } else {
                tv.setTextColor(Color.parseColor("#000000"));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a tap does nothing at all: no recolouring, no toast and
                    // no dismissal.
                    if (clarityChangeListener != null) {
                        int index = (int) tv.getTag();
                        clarityChangeListener.clarityChange(index);
                        // currentUrlIndex is read after clarityChange returns, so the highlight
                        // follows whatever value the listener left in the data source. Here j is
                        // the child's position in the container, which runs in reverse of the data
                        // index because rows were inserted at the front.
                        for (int j = 0; j < mClarityLl.getChildCount(); j++) {
                            if ((int) mClarityLl.getChildAt(j).getTag() == jzDataSource.currentUrlIndex) {
                                ( (TextView)mClarityLl.getChildAt(j)).setTextColor(Color.parseColor("#FF3997F8"));
                            } else {
                                ( (TextView)mClarityLl.getChildAt(j)).setTextColor(Color.parseColor("#FF000000"));
                            }
                        }
                        // change_clarity is used as a format string, with the tapped row's label
                        // as its only argument.
                        String resStr = getResources().getString(R.string.change_clarity);
                        Toast.makeText(getActivity(), String.format(resStr, tv.getText().toString()), Toast.LENGTH_LONG).show();
                        ClarityDialogFragment.this.dismiss();
                    }
                }
            });
            // Inserting at index 0 reverses the order: with keys 0, 1 and 2, the container shows
            // 2, 1, 0 from top to bottom.
            mClarityLl.addView(tv, 0);
        }
    }

    /**
     * Only the part of the key before the first "_fgf_" is matched. For "720_fgf_x" that is "720",
     * which gives video_hd; a key without the separator is matched whole. Any height other than
     * the six listed falls back to video_fluent, and a null key throws NullPointerException.
     */
    public static String getClarity(Context context, String height) {
        String clarity = context.getResources().getString(R.string.video_fluent);
        String resolution = height.split("_fgf_")[0];
        switch (resolution) {
            case "360":
                clarity = context.getResources().getString(R.string.video_fluent);
                break;
            case "540":
                clarity = context.getResources().getString(R.string.video_sd);
                break;
            case "720":
                clarity = context.getResources().getString(R.string.video_hd);
                break;
            case "1080":
                clarity = context.getResources().getString(R.string.video_fullhd);
                break;
            case "1440":
                clarity = context.getResources().getString(R.string.video_2k);
                break;
            case "2160":
                clarity = context.getResources().getString(R.string.video_4k);
                break;
        }
        return clarity;
    }

    /**
     * Uses the same mapping as getClarity but appends the height, for example "(720P)". Unmatched
     * keys get the bare fluent label with no suffix.
     */
    private String getClarityTxt(Context context, String height) {
        String clarity = context.getResources().getString(R.string.video_fluent);
        String resolution = height.split("_fgf_")[0];
        switch (resolution) {
            case "360":
                clarity = context.getResources().getString(R.string.video_fluent) + "(360P)";
                break;
            case "540":
                clarity = context.getResources().getString(R.string.video_sd) + "(540P)";
                break;
            case "720":
                clarity = context.getResources().getString(R.string.video_hd) + "(720P)";
                break;
            case "1080":
                clarity = context.getResources().getString(R.string.video_fullhd) + "(1080P)";
                break;
            case "1440":
                clarity = context.getResources().getString(R.string.video_2k) + "(1440P)";
                break;
            case "2160":
                clarity = context.getResources().getString(R.string.video_4k) + "(2160P)";
                break;
        }
        return clarity;
    }

    /**
     * Receives the tapped row's data-source index, read from its tag, before the dialog recolours
     * its rows and dismisses.
     */
    public interface ClarityChangeListener {
        void clarityChange(int index);
    }

    /**
     * Set this before the user can tap a row; while it is null, rows ignore taps.
     */
    public void setClarityChangeListener(ClarityChangeListener clarityChangeListener) {
        this.clarityChangeListener = clarityChangeListener;
    }


}
