package com.rennelix.utils;

/** The rotation (degrees) the local camera's picture is turned by. */
public class CameraUtils {
    public static int cameraOrientation;

    public static void setCameraOrientation(int orientation) {
        cameraOrientation = orientation;
    }
}
