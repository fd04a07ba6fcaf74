/*
 * Shows a timed sign-in prompt as a dialog: a full-width bottom sheet in vertical mode, or a
 * centred half-width card otherwise. The caller must pass the sign-in through setSignData before
 * showing it. initData then starts a countdown that drives the arc progress and closes the dialog
 * when time runs out. Tapping the button sends one sign-in request at a time. On success the
 * sign-in is recorded in shared preferences and sent by signaling, the dialog closes, and a toast
 * confirms it.
 */
package com.rennelix.ui.vlive;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.TKLiveUISDK.R;
import com.rennelix.room.TkLiveOperation;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.TKToast;
import com.zalnotra.ui.dialog.BaseFragmentDialog;
import com.rennelix.ui.live.TKArcProgress;
import com.rennelix.ui.live.helper.TKBaseResponseCallBack;
import com.rennelix.ui.live.helper.TKLiveApi;
import com.rennelix.ui.live.helper.TKLiveSignalingApi;
import com.rennelix.ui.live.model.TKSignInModel;
import com.zalnotra.utils.SharePreferenceUtil;

public class TKLiveSignDialog extends BaseFragmentDialog {
    private TextView mSignBtn;
    private TKArcProgress mProgressView;
    private TextView mDescTv;
    private CountDownTimer mCountDownTimer;
    private boolean isSigning;
    private TKSignInModel model;
    private Long pubMsgTS;
    private boolean inList;
    private boolean isVertical;
    private Context mContext;

    public TKLiveSignDialog() {
    }

    public TKLiveSignDialog(Context context, boolean isVertical) {
        this.mContext = context;
        this.isVertical = isVertical;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system, it has no sign-in and its screen no longer holds it: it closes.
        if (model == null) {
            dismiss();
        }
    }

    public void setVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindowView();
    }

    /**
     * 设置弹层样式
     */
    private void initWindowView() {
        // show calls this right after super.show, when the dialog may not exist yet, so it returns
        // early then; onActivityCreated applies the layout again once the dialog exists.
        if (getDialog() == null) {
            return;
        }
        if (mContentView != null) {
            mContentView.setBackgroundResource(isVertical ? R.drawable.tklive_shape_white_top20 : R.drawable.tklive_shape_white_r20);
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The horizontal layout takes half the screen width, e.g. 540 px on a 1080 px wide screen.
        params.width = isVertical ? ViewGroup.LayoutParams.MATCH_PARENT : ScreenScale.getScreenWidth() / 2;
        params.gravity = isVertical ? Gravity.BOTTOM : Gravity.CENTER;
        window.setAttributes(params);
        if (isVertical) {
            window.setWindowAnimations(R.style.tkliveAnimBottom); // 添加动画
        }
    }

    public void setSignData(TKSignInModel model, long pubMsgTS, boolean inList) {
        this.model = model;
        this.pubMsgTS = pubMsgTS;
        this.inList = inList;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        initWindowView();
    }

    /**
     * Closing also stops the countdown, so no later tick touches the progress view. The timer's
     * finish and a successful sign-in both end here.
     */
    public void dismissPopup() {
        if (isShowing()) {
            dismiss();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }


    /**
     * 请求签到
     */
    public void requestSignIn() {
        TKLiveApi.getInstance().requestSignIn(model.getSigninid(), new TKBaseResponseCallBack() {
            @Override
            public void onSuccess(String response) {
                // isSigning is cleared on both outcomes, so the button works again after a
                // failure.
                isSigning = false;
                // Records this sign-in's published timestamp as a string under TK_LIVE_SIGN_MY.
                SharePreferenceUtil.putString(mContext, "TK_LIVE_SIGN_MY", String.valueOf(model.getPubMsgTS()));
                TKLiveSignalingApi.getInstance().sendSignalingSignIn();
                dismissPopup();
                TKToast.showImageToast(mContext, mContext.getString(R.string.tklive_sign_in_success), R.drawable.tklive_ic_signin_success);
            }

            @Override
            public void onFailure(int code, String msg) {
                isSigning = false;
                TKToast.showToast(mContext.getApplicationContext(), mContext.getString(R.string.tklive_request_failed));
            }
        });
    }

    @Override
    protected void resolveBundle(Bundle bundle) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tklive_layout_v_live_signin;
    }

    @Override
    protected void initView(View root) {
        root.findViewById(R.id.ll_bg).setBackgroundResource(isVertical ? R.drawable.tklive_shape_white_top20 : R.drawable.tklive_shape_white_r20);
        mSignBtn = root.findViewById(R.id.tv_live_sign_btn);
        mProgressView = root.findViewById(R.id.progress_live_sign);
        mDescTv = root.findViewById(R.id.tv_live_sign_desc);
    }

    @Override
    protected void initData() {
        mDescTv.setText(model.getPrompt());
        int max = (int) (model.getTimer() / 1000);

        // When shown from the list, subtract the time already elapsed since the sign-in was published
        long time = model.getTimer() + 950 - (inList ? (TkLiveOperation.serviceTime - pubMsgTS) * 1000 : 0);
        // Example: timer 60000 ms, published 10 s before serviceTime. From the list, time = 60000
        // + 950 - 10000 = 50950 ms and the scale stays 60, so the arc starts about five sixths
        // full. Otherwise time = 60950 and the scale is 60950 / 1000 = 60. serviceTime and
        // pubMsgTS count seconds, hence the factor 1000.
        mProgressView.setMax(inList ? max : (int) (time / 1000));
        // Cancels a timer left from an earlier initData, so two countdowns never drive the same
        // arc.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Ticks every 50 ms and reports the remaining time in seconds as a float, so the arc
        // shrinks smoothly instead of in whole-second steps.
        mCountDownTimer = new CountDownTimer(time, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                mProgressView.setProgress(millisUntilFinished / (float) 1000);
            }

            @Override
            public void onFinish() {
                dismissPopup();
            }
        };
        mCountDownTimer.start();
        mSignBtn.setOnClickListener(v -> {
            // Taps are ignored while a request is in flight; requestSignIn's callbacks clear the
            // flag.
            if (isSigning) {
                return;
            }
            isSigning = true;
            requestSignIn();
        });
    }

}
