/*
 * Keeps the attaching context and the inflated root view for subclasses, which supply the layout
 * id and the four setup steps. showDialog optionally sets arguments and then shows the fragment
 * under a tag. isShowing reports whether the dialog currently exists and is visible.
 */
package com.zalnotra.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog built from getLayoutResId(): the arguments (when given) go to resolveBundle, then
 * initView and initData run on the new view once it is the dialog's content. Views passed to
 * bindViewClickListener report to onClick.
 */
public abstract class BaseFragmentDialog extends DialogFragment implements View.OnClickListener {

    protected Context mContext;
    protected View mContentView;
    protected int showX;
    protected int showY;
    protected int gravity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the DialogFragment places the returned view into its dialog
        // itself.
        mContentView = inflater.inflate(getLayoutResId(), container, false);
        if (getArguments() != null) {
            resolveBundle(getArguments());
        }
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes mContentView, the same view onCreateView returned, so initView sees the root that
        // resolveBundle already ran against.
        initView(mContentView);
        initData();
    }

    protected abstract int getLayoutResId();

    protected abstract void resolveBundle(Bundle bundle);

    protected abstract void initView(View view);

    protected abstract void initData();

    /**
     * Only works after onCreateView, since mContentView is null before then; ids not found in the
     * layout are skipped silently.
     */
    protected void bindViewClickListener(int id) {
        View view = mContentView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void showDialog(FragmentManager manager, String tag) {
        showDialog(manager, null, tag);
    }

    public void showDialog(FragmentManager manager, Bundle bundle, String tag) {
        // A null bundle leaves any earlier arguments in place rather than clearing them.
        if (bundle != null) {
            setArguments(bundle);
        }
        show(manager, tag);
    }

    public boolean isShowing() {
        // getDialog is null before the dialog is created, which reads as not showing.
        return getDialog() != null && getDialog().isShowing();
    }
}
