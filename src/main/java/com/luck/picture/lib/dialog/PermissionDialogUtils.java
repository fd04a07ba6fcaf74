/*
 * Builds and shows a fixed-width permission explanation dialog with the given content, then
 * forwards confirm to dialog_ok and both cancel paths to dialog_cancle, always dismissing the
 * dialog before calling the listener.
 */
package com.luck.picture.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.luck.picture.lib.R;
import com.luck.picture.lib.tools.ScreenUtils;

public class PermissionDialogUtils {
    public interface OnDialogClickListener {
        void dialog_ok(Dialog dialog);

        /**
         * The empty default body lets callers implement only dialog_ok.
         */
        default void dialog_cancle(Dialog dialog) {
        }
    }

    public static void showPermissionDialog(Activity mActivity, String mContent, OnDialogClickListener callback) {
        // The width is 375dp, converted to pixels for the current screen density.
        PermissionDialog choiceDialog = new PermissionDialog(mActivity, ScreenUtils.dip2px(mActivity, 375));
        choiceDialog.setTextInformation(
                mActivity.getResources().getString(R.string.tk_permission_des_title),
                mContent,
                mActivity.getResources().getString(R.string.picture_cancel),
                mActivity.getResources().getString(R.string.picture_confirm));

        //设置弹窗UI主体
        choiceDialog.setDialogBG(ScreenUtils.dip2px(mActivity, 30), Color.WHITE,
                "", "#FFFFFF");
        //设置弹窗取消样式
        choiceDialog.setCancelBtnBG(ScreenUtils.dip2px(mActivity, 15), Color.WHITE, "", "#F9F9F9");
        //设置弹窗确定样式
        choiceDialog.setConfirmBtnBG(ScreenUtils.dip2px(mActivity, 15), Color.WHITE, "", "#0F77F0");
        choiceDialog.confirmButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.dismissDialog();
                callback.dialog_ok(choiceDialog);
            }
        });
        choiceDialog.notSure(v -> {
            choiceDialog.dismissDialog();
            callback.dialog_cancle(choiceDialog);
        });
        // Closing the window is reported the same way as the cancel button.
        choiceDialog.closeWindow(v -> {
            choiceDialog.dismissDialog();
            callback.dialog_cancle(choiceDialog);
        });
        // Shows the dialog only when it is not already on screen.
        if (!choiceDialog.isShowing()) {
            choiceDialog.show();
        }
    }
}
