/*
 * Drives the oral-evaluation card from one shared instance. The setters store the content, the
 * time, the skip-ready flag and the permission flag, and also push them to the views if the card
 * already exists. showPopupWindow inflates the card, applies the stored state, and wires the redo,
 * submit and permission taps to the callback. Unless skipReadyGo was called, a 2-second delayed
 * task hides the ready label and calls readygoEnd. startCountTime runs a countdown that ticks once
 * a second and ends in timeout. dismiss cancels the countdown and any pending ready task before
 * closing the window.
 */
package com.zalnotra.oralEvaluation;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotra.R;

/** The oral-evaluation card: the text to read, a ready-go step, the countdown, redo and submit. */
public class OralPopupWindow {
    private static final OralPopupWindow instance = new OralPopupWindow();
    private Activity activity;
    private PopupWindow popupWindow;
    private OralCallback callback;
    private CountDownTimer timer;
    private Runnable readyTask;
    private TextView tvContent, tvTime, tvReady;
    private View permission;
    private String content, origTime;
    /**
     * skipReady lasts for a single showing. showPermission starts true and carries over across
     * showings.
     */
    private boolean skipReady, showPermission = true;

    public static OralPopupWindow getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(OralCallback callback) {
        this.callback = callback;
    }

    public void setContent(String content) {
        this.content = content;
        // Before the first showPopupWindow the views are null, so the text is only stored and is
        // applied when the card is inflated.
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    public void setOrigTime(String origTime) {
        this.origTime = origTime;
        if (tvTime != null) {
            tvTime.setText(origTime);
        }
    }

    public void skipReadyGo() {
        skipReady = true;
        if (tvReady != null) {
            tvReady.setVisibility(View.GONE);
        }
    }

    public void showOrHidePermission(boolean show) {
        showPermission = show;
        if (permission != null) {
            permission.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void showPopupWindow(View rootView) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tk_oral_popup, null);
        tvContent = view.findViewById(R.id.tv_oral_content);
        tvTime = view.findViewById(R.id.tv_oral_time);
        tvReady = view.findViewById(R.id.tv_oral_ready);
        permission = view.findViewById(R.id.tv_oral_permission);
        tvContent.setText(content);
        tvTime.setText(origTime);
        // Goes through showOrHidePermission so the stored flag is applied to the newly inflated
        // view.
        showOrHidePermission(showPermission);
        view.findViewById(R.id.tv_oral_redo).setOnClickListener(v -> callback.clickRedo());
        view.findViewById(R.id.tv_oral_submit).setOnClickListener(v -> callback.clickSubmit());
        permission.setOnClickListener(v -> callback.clickPermission());
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        if (skipReady) {
            tvReady.setVisibility(View.GONE);
        } else {
            // The task is kept in a field so dismiss can remove it if the card closes within the 2
            // seconds; otherwise readygoEnd would still fire.
            readyTask = () -> {
                tvReady.setVisibility(View.GONE);
                callback.readygoEnd();
            };
            tvReady.postDelayed(readyTask, 2000);
        }
        // Reset after each showing, so the next card plays the ready step again unless skipReadyGo
        // is called again.
        skipReady = false;
    }

    public void startCountTime(long millis) {
        // Cancelling the old timer stops two countdowns from both writing the label and both
        // calling timeout.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                // Shows whole seconds left, rounded down: 4999 ms left shows "4s".
                tvTime.setText(left / 1000 + "s");
            }

            @Override
            public void onFinish() {
                callback.timeout();
            }
        }.start();
    }

    public void dismiss() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (tvReady != null && readyTask != null) {
            tvReady.removeCallbacks(readyTask);
            readyTask = null;
        }
        // popupWindow is not cleared here, so after dismiss isShowing depends on the window's own
        // showing state.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface OralCallback {
        void clickRedo();

        void clickSubmit();

        void readygoEnd();

        void timeout();

        void clickPermission();
    }
}
