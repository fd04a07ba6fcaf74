// Stands in for the PictureSelector fork's PermissionDialog: a fixed-width dialog with title, text, cancel/confirm and a close mark.
package com.luck.picture.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PermissionDialog extends Dialog {
    private final LinearLayout root;
    private final TextView title, content, cancel, confirm, close;
    private final int width;

    public PermissionDialog(Activity activity, int width) {
        super(activity);
        this.width = width;
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        close = text(activity, Gravity.END);
        close.setText("×");
        title = text(activity, Gravity.CENTER);
        content = text(activity, Gravity.START);
        LinearLayout buttons = new LinearLayout(activity);
        cancel = text(activity, Gravity.CENTER);
        confirm = text(activity, Gravity.CENTER);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(close);
        root.addView(title);
        root.addView(content);
        root.addView(buttons);
        setContentView(root);
    }

    private static TextView text(Activity activity, int gravity) {
        TextView view = new TextView(activity);
        view.setGravity(gravity);
        view.setPadding(24, 16, 24, 16);
        return view;
    }

    public void setTextInformation(String title, String content, String cancel, String confirm) {
        this.title.setText(title);
        this.content.setText(content);
        this.cancel.setText(cancel);
        this.confirm.setText(confirm);
    }

    public void setDialogBG(int radius, int strokeColor, String strokeColorText, String color) {
        root.setBackground(background(radius, strokeColor, color));
    }

    public void setCancelBtnBG(int radius, int strokeColor, String strokeColorText, String color) {
        cancel.setBackground(background(radius, strokeColor, color));
    }

    public void setConfirmBtnBG(int radius, int strokeColor, String strokeColorText, String color) {
        confirm.setBackground(background(radius, strokeColor, color));
    }

    private static GradientDrawable background(int radius, int strokeColor, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(TextUtils.isEmpty(color) ? strokeColor : Color.parseColor(color));
        return drawable;
    }

    public void confirmButton(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void notSure(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    public void closeWindow(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
