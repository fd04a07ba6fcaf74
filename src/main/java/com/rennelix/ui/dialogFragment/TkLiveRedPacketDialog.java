/*
 * Shows one red envelope in a single shared dialog whose fields are filled through chained setters
 * before it is shown. initData writes the sender line and the blessing, then showState picks the
 * unopened or opened view from detail. Tapping open sets detail, updates the views and reports
 * state 1 with the envelope id; the other bound click closes the dialog. onStart re-applies the
 * window shape chosen by ui.
 */
package com.rennelix.ui.dialogFragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.TKLiveUISDK.R;
import com.zalnotra.ui.dialog.BaseFragmentDialog;

/**
 * A red envelope from the chat: who sent it and the blessing. Unopened, it offers "open"; opening
 * reports state 1 for its id, then shows the opened view, as does a later tap (onOpenDetail(true)).
 */
public class TkLiveRedPacketDialog extends BaseFragmentDialog {
    /**
     * Static, so the values set for one envelope stay on the instance until the next setter call
     * overwrites them; getInstance creates the instance only the first time.
     */
    private static TkLiveRedPacketDialog instance;
    private String redpacketId, blessing, redUser;
    private int redUserRole;
    private boolean detail, isVertical = true;
    private OnCallBackListener onCallBackListener;

    public static TkLiveRedPacketDialog getInstance() {
        if (instance == null) {
            instance = new TkLiveRedPacketDialog();
        }
        return instance;
    }

    public TkLiveRedPacketDialog setRedpacketId(String redpacketId) {
        this.redpacketId = redpacketId;
        return this;
    }

    public TkLiveRedPacketDialog setBlessing(String blessing) {
        this.blessing = blessing;
        return this;
    }

    public TkLiveRedPacketDialog setRedUser(String redUser) {
        this.redUser = redUser;
        return this;
    }

    public TkLiveRedPacketDialog setRedUserRole(int redUserRole) {
        this.redUserRole = redUserRole;
        return this;
    }

    /**
     * Passing true shows the opened view from the start without reporting any state.
     */
    public TkLiveRedPacketDialog onOpenDetail(boolean detail) {
        this.detail = detail;
        return this;
    }

    public OnCallBackListener getOnCallBackListener() {
        return onCallBackListener;
    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    /** Portrait: a sheet at the bottom; landscape: a card in the middle. */
    public void ui(boolean isVertical) {
        this.isVertical = isVertical;
        // Before the dialog has a window, only isVertical is stored. onStart calls this again, so
        // the stored shape is applied once the window exists.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = isVertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = isVertical ? Gravity.BOTTOM : Gravity.CENTER;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ui(isVertical);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tklive_dialog_red_packet;
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
    }

    @Override
    protected void initView(View view) {
        bindViewClickListener(R.id.tk_red_packet_open);
        bindViewClickListener(R.id.tk_red_packet_close);
    }

    /**
     * A role of 0 picks the teacher wording and any other role picks the from-sender wording; both
     * are formatted with redUser.
     */
    @Override
    protected void initData() {
        ((TextView) mContentView.findViewById(R.id.tk_red_packet_user)).setText(getString(
                redUserRole == 0 ? R.string.tklive_red_packet_teacher : R.string.tklive_red_packet_from, redUser));
        ((TextView) mContentView.findViewById(R.id.tk_red_packet_blessing)).setText(blessing);
        showState();
    }

    private void showState() {
        mContentView.findViewById(R.id.tk_red_packet_open).setVisibility(detail ? View.GONE : View.VISIBLE);
        mContentView.findViewById(R.id.tk_red_packet_opened).setVisibility(detail ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the open and close views are bound in initView, so every other click here comes
        // from the close button.
        if (v.getId() == R.id.tk_red_packet_open) {
            // detail is set before the callback, so the opened view shows even when no listener is
            // registered.
            detail = true;
            showState();
            if (onCallBackListener != null) {
                onCallBackListener.onCallRedState(redpacketId, 1);
            }
        } else {
            dismiss();
        }
    }

    public interface OnCallBackListener {
        void onCallRedState(String redId, int state);
    }
}
