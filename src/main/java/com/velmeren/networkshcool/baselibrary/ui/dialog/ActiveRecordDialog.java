/*
 * Centered confirmation dialog that, when OK is tapped, asks RecordActivePresenter to activate a
 * record for the given lesson and record name and then closes. The dialog itself is the
 * presenter's RecordActiveView, so the result comes back through activeCallback, which shows a
 * toast only on failure. The layout is inflated and its buttons wired in the constructor, before
 * show is ever called.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnotra.tools.TKToast;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.presenters.RecordActivePresenter;
import com.velmeren.networkshcool.baselibrary.views.RecordActiveView;

public class ActiveRecordDialog extends Dialog implements View.OnClickListener, RecordActiveView {
    private Context mContext;
    private TextView tvToastMsg;
    private TextView tvCancle;
    private TextView tvOk;
    private View mDialogView;
    private Callback callback;
    private String lessonId;
    private String recordName;
    private RecordActivePresenter activePresenter;

    public ActiveRecordDialog(Activity context, String lessonId, String recordName) {
        super(context, R.style.dialog_style);
        mContext = context;
        // The constructor has no callback parameter, so this assigns the field to itself and
        // leaves it null. The Callback calls in onClick run only once the field is set.
        this.callback = callback;
        this.lessonId = lessonId;
        this.recordName = recordName;
        initUIView(context);
        // Created after initUIView, with this dialog as the view that receives the activation
        // result.
        activePresenter = new RecordActivePresenter(this, context);
    }

    @Override
    public void activeCallback(boolean fisSuccess, Object object) {
        if (!fisSuccess) {
            // On failure the object is cast to String for the toast text; success shows nothing.
            TKToast.customToast(mContext, (String) object);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
        // The window attributes are changed after super.show(), once the window exists. This
        // centers the dialog, sizes it to its content and removes the decor padding.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    private void initUIView(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_activerecord, null);
        setContentView(mDialogView);
        tvToastMsg = findViewById(R.id.tvToastMsg);
        tvCancle = findViewById(R.id.tvCancle);
        tvOk = findViewById(R.id.tvOk);
        tvOk.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
    }

    /**
     * Unlike a bare dismiss(), this does nothing when the dialog is not showing.
     */
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvOk.getId()) {
            if (null != callback) {
                callback.clickOk();
            }
            // Activation starts only when lessonId and recordName were both given. The dialog
            // closes right after this, so the outcome is reported only through activeCallback.
            if (null != lessonId && null != recordName && null != activePresenter) {
                activePresenter.activeRecord(lessonId, recordName);
            }
            dismiss();
        } else if (v.getId() == tvCancle.getId()) {
            if (null != callback) {
                callback.clickCancle();
            }
            dismiss();
        }
    }

    public interface Callback {
        void clickOk();
        void clickCancle();
    }
}
