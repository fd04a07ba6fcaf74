package com.rennelix.toolcase;

/** State of the course preload: exit 1 when the document failed, isSwitchCourse while the course changes, progress to the listener. */
public class ProLoadingDoc {
    private static final ProLoadingDoc instance = new ProLoadingDoc();
    public int exit;
    public boolean isSwitchCourse;

    public static ProLoadingDoc getInstance() {
        return instance;
    }

    public void setCallBack(CallBack callBack) {
    }

    public interface CallBack {
        void onProgress(int status, int progress);
    }
}
