package com.zalnotra.utils;

/** Size of the shared whiteboard area that scaled views of the room follow. */
public class ViewScaleUtils {
    private static final ViewScaleUtils instance = new ViewScaleUtils();
    public int faceShareWidth, faceShareHeight;

    public static ViewScaleUtils getInstance() {
        return instance;
    }

    public void SetFaceShareSize(int width, int height) {
        faceShareWidth = width;
        faceShareHeight = height;
    }
}
