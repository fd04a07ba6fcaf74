/*
 * Shows one drop-down menu at a time beneath an anchor view and forwards the chosen row to the
 * caller's UploadPhotoPopupWindowClick. showPopupWindow inflates the menu, wires both rows, stores
 * the new window in the shared popupWindow field and shows it. Both setDismiss and the dismiss
 * hook clear that field, so later calls see no open window.
 */
package com.zalnotra.viewutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalnotra.R;
import com.zalnotra.interfaces.UploadPhotoPopupWindowClick;
import com.zalnotra.utils.TKFilePickerManager;

/** The upload-photo menu under the title bar's button: take a photo, or pick one from the album. */
public class UploadPhotoPopupWindowUtils {
    /**
     * Created eagerly, so every caller of getInstance shares the same popupWindow field.
     */
    private static final UploadPhotoPopupWindowUtils instance = new UploadPhotoPopupWindowUtils();
    private PopupWindow popupWindow;

    public static UploadPhotoPopupWindowUtils getInstance() {
        return instance;
    }

    public void showPopupWindow(Activity activity, View anchor, UploadPhotoPopupWindowClick click) {
        View view = LayoutInflater.from(activity).inflate(R.layout.tk_upload_photo_pop, null);
        // Each row closes the menu before it calls back, so whatever the callback opens appears
        // with no popup left over it.
        view.findViewById(R.id.tv_take_photo).setOnClickListener(v -> {
            setDismiss();
            click.cameraClickListener();
        });
        view.findViewById(R.id.tv_choose_photo).setOnClickListener(v -> {
            setDismiss();
            // The album row hands the callback TKFilePickerManager.STUDENT_COURSE_SELECT_IMAGE;
            // the camera row passes no argument.
            click.photoClickListener(TKFilePickerManager.STUDENT_COURSE_SELECT_IMAGE);
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Must run after popupWindow is assigned, because setOnDismissListener reads that field to
        // pick the window it hooks.
        setOnDismissListener(null);
        popupWindow.showAsDropDown(anchor);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener l) {
        // The window is captured locally so that a late dismiss of an older window cannot clear a
        // newer one. For example, if window A is dismissed after window B was shown, popupWindow
        // still points at B. The field must be non-null here, so call this only after
        // showPopupWindow.
        final PopupWindow window = popupWindow;
        window.setOnDismissListener(() -> {
            if (popupWindow == window) {
                popupWindow = null;
            }
            if (l != null) {
                l.onDismiss();
            }
        });
    }

    public void setDismiss() {
        // The null check makes repeated calls harmless; the field is cleared at once rather than
        // waiting for the dismiss callback.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
