/*
 * Inflates the remark layout in the constructor and keeps its text view and two buttons, so any
 * setter may be called before show. Backgrounds go through the shared rectangle-shape helper,
 * either for the whole root view or for one button. Both buttons share the single listener passed
 * to closeWindow; until that call, tapping them does nothing.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;

/**
 * The full text of a lesson's remark, with a cancel and a confirm button that both close it.
 */
public class RemarkDialog extends Dialog {
    private final Context mContext;
    private final int dialogWidth;
    private final View mDialogView;
    private final TextView tvText, tvCancel, tvConfirm;

    public RemarkDialog(Context context, int dialogWidth) {
        super(context, R.style.dialog_style);
        mContext = context;
        this.dialogWidth = dialogWidth;
        mDialogView = View.inflate(context, R.layout.dialog_remark, null);
        setContentView(mDialogView);
        tvText = findViewById(R.id.tv_remark_text);
        tvCancel = findViewById(R.id.tv_remark_cancel);
        tvConfirm = findViewById(R.id.tv_remark_confirm);
    }

    public void setTextInformation(String text) {
        tvText.setText(text);
    }

    public void setDialogBG(int radius, int strokeWidth, String strokeColor, String fillColor) {
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, mDialogView, radius, strokeWidth, strokeColor, fillColor);
    }

    public void setCancelBtnBG(int radius, int strokeWidth, String strokeColor, String fillColor) {
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, tvCancel, radius, strokeWidth, strokeColor, fillColor);
    }

    public void setConfirmBtnBG(int radius, int strokeWidth, String strokeColor, String fillColor) {
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, tvConfirm, radius, strokeWidth, strokeColor, fillColor);
    }

    public void closeWindow(View.OnClickListener listener) {
        // One listener serves both buttons, so it cannot tell cancel from confirm unless it checks
        // the clicked view.
        tvCancel.setOnClickListener(listener);
        tvConfirm.setOnClickListener(listener);
    }

    @Override
    public void show() {
        super.show();
        // Only the width is changed, after super.show; the height keeps its existing value.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = dialogWidth;
        getWindow().setAttributes(lp);
    }

    public void dismissDialog() {
        // Dismisses only while showing; on a hidden dialog the call does nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
