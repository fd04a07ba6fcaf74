/*
 * Offers and opens the system share sheet for a room link, sent as plain text.
 */
package com.rennelix.plusfunction.Share;

import android.content.Context;
import android.content.Intent;

/** Sharing a live room through the system share sheet. */
public class TkShareApi {
    /**
     * True only when some installed app accepts a plain-text send, so the share button can hide
     * otherwise.
     */
    public boolean isShowShareButton(Context context) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").resolveActivity(context.getPackageManager()) != null;
    }

    public void onShare(Context context, String link, String title, String pic, String description, CallBack callBack) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, description + " " + link);
        // NEW_TASK lets a non-Activity context start the chooser; dismiss runs at once, not after
        // the user picks an app, and callBack must be non-null.
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        callBack.dismiss();
    }

    public interface CallBack {
        void dismiss();
    }
}
