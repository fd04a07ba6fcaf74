/*
 * Reusable confirm dialog fragment with an optional title, a message, an optional cancel button
 * and an ensure button. The texts are given as string resource ids, or the message as plain text.
 * The constructors store values in fields; initView then finds the views and sets the content
 * width, and initData fills in the texts and hides the parts that were not given. A tap on either
 * button calls the OnClickListener, if one is set, and then dismisses. The dialog cannot be closed
 * with back or by touching outside it.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zalnotra.ui.dialog.BaseFragmentDialog;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;

public class MKCommonDialog extends BaseFragmentDialog{

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancle;
    private TextView tvEnsure;
    /**
     * -1 marks an unset id. Below, title, content and ensure count as set only when above 0, and
     * cancle counts as set at 0 or above.
     */
    private int title = -1;
    private int content = -1;
    private int cancle = -1;
    private int ensure = -1;
    private String stringContent;
    private OnClickListener listener;
    private int ensureDrawable;

    public MKCommonDialog() {

    }

    public MKCommonDialog(int content, int ensure) {
        this.content = content;
        this.ensure = ensure;
    }

    public MKCommonDialog(int content, int cancle, int ensure) {
        this.content = content;
        this.cancle = cancle;
        this.ensure = ensure;
    }

    public MKCommonDialog(int title, int content, int cancle, int ensure) {
        this.title = title;
        this.content = content;
        this.cancle = cancle;
        this.ensure = ensure;
    }

    /**
     * content is forced to -1 so that only stringContent fills the message.
     */
    public MKCommonDialog(int title, String content, int cancle, int ensure) {
        this.title = title;
        this.content = -1;
        this.stringContent = content;
        this.cancle = cancle;
        this.ensure = ensure;
    }


    /**
     * Gives an empty Bundle and no texts. The values from the other constructors live only in
     * fields, which a fragment recreated by the system does not get back.
     */
    public static MKCommonDialog newInstance() {
        Bundle args = new Bundle();
        MKCommonDialog fragment = new MKCommonDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }

    /** Background of the ensure button, e.g. red for leaving. */
    public void setEnsureDrawable(int ensureDrawable) {
        this.ensureDrawable = ensureDrawable;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_mk_common;
    }

    @Override
    protected void initView(View view) {
        tvTitle = view.findViewById(R.id.mk_tv_title);
        tvContent = view.findViewById(R.id.mk_tv_content);
        tvCancle = view.findViewById(R.id.mk_tv_cancle);
        tvEnsure = view.findViewById(R.id.mk_tv_ensure);
        bindViewClickListener(R.id.mk_tv_cancle);
        bindViewClickListener(R.id.mk_tv_ensure);

        //设置对话框的宽度
        ConstraintLayout root = view.findViewById(R.id.cl_parent);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        // The content takes 32% of the parent width on a pad and 80% otherwise.
        constraintSet.constrainPercentWidth(R.id.cl_content, ScreenUtils.getInstance().isPad(mContext) ? 0.32f : 0.8f);
        constraintSet.applyTo(root);
    }

    @Override
    protected void initData() {
        this.setCancelable(false);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        if (title > 0) {
            tvTitle.setText(getString(title));
        } else {
            // Without a title id the title view is removed from the layout rather than shown
            // empty.
            tvTitle.setVisibility(View.GONE);
        }

        if (content > 0) {
            tvContent.setText(getString(content));
        }
        // Runs after the resource text, so plain text wins when both are set.
        if (!TextUtils.isEmpty(stringContent)) {
            tvContent.setText(stringContent);
        }

        // Cancel is hidden only for a negative id, so the default -1 hides it.
        if (cancle < 0) {
            tvCancle.setVisibility(View.GONE);
        } else {
            tvCancle.setText(getString(cancle));
        }

        // An unset ensure keeps whatever text the layout gives the button.
        if (ensure > 0) {
            tvEnsure.setText(getString(ensure));
        }
        if (ensureDrawable != 0) {
            tvEnsure.setBackgroundResource(ensureDrawable);
        }
    }

    @Override
    protected void resolveBundle(Bundle args) {
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it sees the dialog still attached.
        if (v.getId() == R.id.mk_tv_cancle) {
            if (null != listener) {
                listener.onCancle();
            }
            dismiss();
        } else if (v.getId() == R.id.mk_tv_ensure) {
            if (null != listener) {
                listener.onEnsure();
            }
            dismiss();
        }
    }

    public interface OnClickListener {
        /**
         * An empty default, so callers need only implement onEnsure.
         */
        default void onCancle() {}
        void onEnsure();
    }
}
