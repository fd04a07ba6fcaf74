package com.talmeno.utils;

/** Tells the courseware panel that an upload to the room's documents has finished. */
public class ChangeCourseFileUtil {
    private static uploadFileSuccess listener;

    public interface uploadFileSuccess {
        void fileUpSuccess();
    }

    public static void setUploadSuccess(uploadFileSuccess uploadFileSuccess) {
        listener = uploadFileSuccess;
    }

    public static void onUploadSuccess() {
        if (listener != null) listener.fileUpSuccess();
    }
}
