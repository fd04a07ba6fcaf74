package com.rennelix.ui.dialogFragment;

import com.velmeren.networkshcool.baselibrary.ui.dialog.MKCommonDialog;

/**
 * The live room's name for the app's confirm dialog, with the room's ways of making one. The
 * short forms keep a cancel button, so the user can always step back.
 */
public class TKCommonDialog extends MKCommonDialog {

    public TKCommonDialog() {
    }

    private TKCommonDialog(int title, String content, int cancle, int ensure) {
        super(title, content, cancle, ensure);
    }

    private TKCommonDialog(int title, int content, int cancle, int ensure) {
        super(title, content, cancle, ensure);
    }

    public static TKCommonDialog newInstance(int title, String content) {
        return new TKCommonDialog(title, content, android.R.string.cancel, -1);
    }

    public static TKCommonDialog newInstance(int title, String content, int ensure) {
        return new TKCommonDialog(title, content, android.R.string.cancel, ensure);
    }

    public static TKCommonDialog newInstance(int title, int content, int cancle, int ensure) {
        return new TKCommonDialog(title, content, cancle, ensure);
    }
}
