/*
 * Shows a one-time hint as a dialog anchored to the window's top-right corner, moved left from the
 * right edge by the "key_x" offset taken from the arguments. The offset saved by resolveBundle is
 * applied to the window attributes in onStart. A tap anywhere on the content stores the
 * "tkChangeLayoutToast" flag as true and closes the dialog.
 */
package com.zalnotra.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zalnotra.R;
import com.zalnotra.utils.SharePreferenceUtil;

/** One-time hint under the layout button: shown at "key_x" from the right edge; closing it stores "tkChangeLayoutToast". */
public class TkChangeLayoutToastDialog extends BaseFragmentDialog {
    private int x;

    @Override
    protected int getLayoutResId() {
        return R.layout.tk_change_layout_toast;
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        // Bundle.getInt gives 0 when the key is missing, which leaves the hint flush with the
        // right edge.
        x = bundle.getInt("key_x");
    }

    @Override
    protected void initView(View view) {
        view.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // With END gravity, lp.x counts inward from the right edge. For example, x = 40 places the
        // dialog 40 px left of that edge.
        lp.gravity = Gravity.TOP | Gravity.END;
        lp.x = x;
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        SharePreferenceUtil.putBoolean(mContext, "tkChangeLayoutToast", true);
        dismiss();
    }
}
