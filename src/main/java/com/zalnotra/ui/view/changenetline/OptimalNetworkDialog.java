/*
 * Shows one radio button per server line, with the current line checked, and passes the chosen
 * line to the callback before closing. setData must be called before the view is built, because
 * initView reads both the list and the current name.
 */
package com.zalnotra.ui.view.changenetline;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalnotra.R;
import com.zalnotra.ui.dialog.BaseFragmentDialog;

import java.util.List;

/** Lists the room's server lines; choosing another line hands it to the callback. */
public class OptimalNetworkDialog extends BaseFragmentDialog {
    private List<ServiceBean> services;
    private String current;
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setData(List<ServiceBean> services, String current) {
        this.services = services;
        this.current = current;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tk_optimal_network_dialog;
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
    }

    @Override
    protected void initView(View view) {
        RadioGroup group = view.findViewById(R.id.rg_lines);
        for (int i = 0; i < services.size(); i++) {
            RadioButton rb = new RadioButton(mContext);
            // Ids start at 1, one above the list index, and the change handler maps them back with
            // id - 1; the third line gets id 3 and index 2.
            rb.setId(i + 1);
            rb.setText(services.get(i).stringRes);
            // The check is set before the listener below is attached, so marking the current line
            // does not call back.
            rb.setChecked(services.get(i).serviceName.equals(current));
            group.addView(rb);
        }
        // Fires only when the checked line changes, so tapping the line that is already checked
        // neither calls back nor closes the dialog.
        group.setOnCheckedChangeListener((g, id) -> {
            callBack.onChoose(services.get(id - 1));
            dismiss();
        });
    }

    @Override
    protected void initData() {
    }

    public interface CallBack {
        void onChoose(ServiceBean serviceBean);
    }
}
