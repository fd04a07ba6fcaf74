/*
 * Eager singleton holding one Activity and one ChangePPtRemarkIF; onRemark forwards each remark to
 * that listener, and each setter replaces whatever was set before.
 */
package com.talmeno.utils;

import android.app.Activity;

/** The teacher's notes of the courseware page shown, as the whiteboard page reports them. */
public class PPTRemarkUtil {
    private static final PPTRemarkUtil instance = new PPTRemarkUtil();
    private Activity activity;
    private ChangePPtRemarkIF changePPtRemarkIF;

    public interface ChangePPtRemarkIF {
        /**
         * The default does nothing, so an implementer may leave this method out.
         */
        default void changePPtRemark(String remark) {
        }
    }

    public static PPTRemarkUtil getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setChangePPtRemarkIF(ChangePPtRemarkIF changePPtRemarkIF) {
        this.changePPtRemarkIF = changePPtRemarkIF;
    }

    public void onRemark(String remark) {
        // Drops the remark unless both the listener and the activity are set and the activity is
        // not finishing.
        if (changePPtRemarkIF != null && activity != null && !activity.isFinishing()) changePPtRemarkIF.changePPtRemark(remark);
    }
}
