// Stand-in for the renamed WebRTC CameraVideoCapturer (org.tkwebrtc = org.webrtc), with the vendor's zoom and int camera errors.
package org.tkwebrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraError(int error);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler handler);

    boolean isCameraZoomSupported();

    float getCameraMaxZoomFactor();

    boolean setCameraZoomFactor(float factor);
}
