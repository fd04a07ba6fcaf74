/*
 * Shows a notice dialog with a title, scrollable text, a close icon and an optional "known"
 * button. setContent and isShowKnown only store values, which initView and initData later copy
 * into the views. In vertical mode the content box sits at the bottom, spans the full width and
 * slides up. Otherwise it is a card 60% wide, centred vertically. setVertical can switch the mode
 * after the views exist by posting a new layout pass.
 */
package com.rennelix.ui.vlive;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import com.TKLiveUISDK.R;
import com.zalnotra.ui.dialog.BaseFragmentDialog;

public class TKVLiveNoticeDialog extends BaseFragmentDialog {

    private ConstraintLayout clParent;
    private ImageView ivClose;
    private TextView tvContent;
    private TextView tvTitle;
    private TextView tvKnown;

    private String title;
    private String content;
    /**
     * Defaults to showing the known button. When it is hidden, a tap on the backdrop dismisses the
     * dialog instead.
     */
    private boolean isShowKnown = true;
    private ConstraintLayout clContent;
    private boolean isVertical;
    private NestedScrollView scrollView;

    public TKVLiveNoticeDialog() {
    }

    public TKVLiveNoticeDialog(boolean isVertical) {
        this.isVertical = isVertical;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TkLiveFormDialog);
    }

    public void setContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void isShowKnown(boolean isShowKnown) {
        this.isShowKnown = isShowKnown;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tklive_layout_v_live_notice;
    }

    @Override
    protected void initView(View rootView) {
        clParent = rootView.findViewById(R.id.cl_parent);
        clContent = rootView.findViewById(R.id.cl_content);
        ivClose = rootView.findViewById(R.id.tv_notice_close);
        tvContent = rootView.findViewById(R.id.tv_notice_content);
        tvTitle = rootView.findViewById(R.id.tv_title);
        scrollView = rootView.findViewById(R.id.nsv_layout);
        // Lets the content text scroll inside its own view, in addition to the surrounding
        // NestedScrollView.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvKnown = rootView.findViewById(R.id.tv_notice_known);

        bindViewClickListener(R.id.tv_notice_close);
        bindViewClickListener(R.id.tv_notice_known);
        // Without the known button, the parent layout becomes clickable, so any tap on it reaches
        // onClick and dismisses the dialog.
        if (!isShowKnown) {
            bindViewClickListener(R.id.cl_parent);
        }

        // Applies the layout mode that was chosen in the constructor or through setVertical before
        // the views existed.
        onRefreshUi();
        if (isVertical && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.tkliveAnimBottom);
        }
        // Touches outside the window are ignored, so the dialog closes only through the close
        // icon, the known button or the backdrop.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void resolveBundle(Bundle bundle) {

    }

    @Override
    protected void initData() {
        // An empty title or content keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        tvKnown.setVisibility(isShowKnown ? View.VISIBLE : View.GONE);
        // Resets the scroll position so reused content starts at the top.
        tvContent.scrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose || v == tvKnown || v == clParent) {
            dismiss();
        }
    }

    private void onRefreshUi() {
        ConstraintSet set = new ConstraintSet();
        // Cloning the current constraints means only the content box's edges and width change, and
        // everything else in the layout stays as it is.
        set.clone(clParent);
        if (isVertical) {
            // With the top anchor removed and the bottom pinned, the box hugs the bottom edge. Its
            // rounded-top background matches this.
            set.clear(clContent.getId(), ConstraintSet.TOP);
            set.connect(clContent.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        } else {
            set.connect(clContent.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            // Pinning both top and bottom centres the box vertically. It also gets a background
            // rounded on all corners.
            set.connect(clContent.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        }
        set.constrainPercentWidth(clContent.getId(), isVertical ? 1.0f : 0.6f);
        set.applyTo(clParent);
        clContent.setBackgroundResource(isVertical ? R.drawable.tklive_shape_white_top20 : R.drawable.tklive_shape_white_r20);
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
        if (clContent != null) {
            // This runs only once initView has found clContent; before that, initView applies the
            // mode itself. Posting runs the relayout on the view's next message-loop turn.
            clContent.post(this::onRefreshUi);
        }
    }
}
