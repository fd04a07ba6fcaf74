/*
 * Shows a dialog pinned to the top of the window that draws an mm:ss countdown from
 * RenneLixModelManager's timer data. The timer array holds tens of minutes, minutes, tens of
 * seconds and seconds. companys weights those digits into total seconds, the seconds already
 * passed since the timer message's publish timestamp are subtracted, and a CountDownTimer redraws
 * the text each second. initData and startTimer share this setup; startTimer also cancels the
 * countdown when the model's timer status is off, and cancelTime stops it from outside.
 */
package com.rennelix.ui.dialogFragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.TKLiveUISDK.R;
import com.zalnotra.ui.dialog.BaseFragmentDialog;
import com.rennelix.room.TkLiveOperation;
import com.rennelix.ui.ModelManager.RenneLixModelManager;

public class TkLIveTimerDialog extends BaseFragmentDialog {
    private TextView tvTimer;
    private CountDownTimer countDownTimer;
    /**
     * Seconds per digit of the timer array: tens of minutes, minutes, tens of seconds, seconds.
     */
    private int[] companys = {10*60,60,10,1};


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //点击外部不消失
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back presses are passed to the activity. Returning false leaves the event
                    // unconsumed by this listener.
                    getActivity().onBackPressed();
                }
                return false;
            }
        });
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        // Assigning rather than OR-ing replaces every existing window flag with
        // FLAG_NOT_FOCUSABLE, so the dialog window does not take input focus.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(lp);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tklive_dialog_layout_timer;
    }

    @Override
    protected void resolveBundle(Bundle bundle) {

    }

    @Override
    protected void initView(View view) {
        tvTimer = view.findViewById(R.id.tvTimer);
    }

    @Override
    protected void initData() {
        tvTimer.setText(getTimeFromRemote());
        if (RenneLixModelManager.getInstance().isTimerStatus()) {
            if (countDownTimer == null) {
                int totalTime = 0;
                for (int i = 0; i < RenneLixModelManager.getInstance().getTimerArry().length(); i++) {
                    // For the array [0,5,3,0], total is 5*60 + 3*10 = 330 seconds.
                    totalTime += companys[i] * RenneLixModelManager.getInstance().getTimerArry().optInt(i);
                }
                // Elapsed seconds are the local clock in seconds, shifted by
                // TkLiveOperation.timeDifference, minus the publish timestamp. If elapsed is 30,
                // 330 seconds becomes 300 left.
                int lastTime = totalTime - (int) (System.currentTimeMillis()/1000 + TkLiveOperation.timeDifference - RenneLixModelManager.getInstance().getTimerMsgPubTs());
                initDownTime(lastTime * 1000);
            }
            // initDownTime leaves the timer null when nothing remains, so start is skipped and
            // only "00:00" is shown.
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        }
    }

    private void initDownTime(long milliSecondTime) {
        if (milliSecondTime <= 0) {
            tvTimer.setText("00:00");
        } else {
            // One extra second is added because tvUI truncates to whole seconds. For 300000 ms,
            // the first tick arrives just under 301000, which shows "05:00" instead of "04:59".
            countDownTimer = new CountDownTimer(milliSecondTime+1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    tvUI(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    tvTimer.setText("00:00");
                }
            };
        }
    }

    private void tvUI(long millisUntilFinished) {
        // The remaining seconds are split into tens of minutes, minutes, tens of seconds and
        // seconds. For 330 seconds: a=0, b=5, c=3, dleft=0, giving "05:30".
        long s = (long) ((millisUntilFinished / (float) 1000));
        long a = s / 600;
        long left = s - 600 * a;
        long b = left / 60;
        long bleft = left - 60 * b;
        long c = bleft / 10;
        long dleft = bleft - 10 * c;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(a);
        stringBuffer.append(b);
        stringBuffer.append(":");
        stringBuffer.append(c);
        stringBuffer.append(dleft);
        tvTimer.setText(stringBuffer.toString());
    }

    /**
     * Writes each digit of the timer array in turn, with a colon after the second one, so
     * [0,5,3,0] reads "05:30".
     */
    private String getTimeFromRemote() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < RenneLixModelManager.getInstance().getTimerArry().length(); i++) {
            stringBuilder.append(RenneLixModelManager.getInstance().getTimerArry().optInt(i));
            if (i == 1) {
                stringBuilder.append(":");
            }
        }
        return stringBuilder.toString();
    }

    public void startTimer() {
        // Does nothing while the dialog is not visible, since tvTimer is only set up once the view
        // exists.
        if (!isVisible()) {
            return;
        }
        tvTimer.setText(getTimeFromRemote());
        if (RenneLixModelManager.getInstance().isTimerStatus()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (countDownTimer == null) {
                int totalTime = 0;
                for (int i = 0; i < RenneLixModelManager.getInstance().getTimerArry().length(); i++) {
                    totalTime += companys[i] * RenneLixModelManager.getInstance().getTimerArry().optInt(i);
                }
                int lastTime = totalTime - (int) (System.currentTimeMillis()/1000 + TkLiveOperation.timeDifference - RenneLixModelManager.getInstance().getTimerMsgPubTs());
                initDownTime(lastTime * 1000);
            }
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        } else {
            // When the model's timer status is off, the running countdown is cancelled and
            // cleared, so the next start builds a new one from fresh data.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    public void cancelTime() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
