/*
 * Owns the local capture side of a WebRTC call: it picks a camera enumerator, builds the peer
 * connection, audio and SDP constraints, and creates, restarts and disposes the camera, audio,
 * secondary audio and screen-share tracks. The expected order is construction, then
 * createMediaConstraints, then one of the createLocalMediaStream overloads, with screen or small
 * streams added later and close releasing everything at the end. Start, stop, switch and enable
 * requests are posted to the LooperExecutor, while stream creation and close run on the caller's
 * thread. Both paths read and write the same fields, such as videoCapturer, localVideoTrack,
 * videoSourceStopped and cameraOpenFailed. Camera events, audio volume and raw audio data are
 * passed out through the FrameCallback.
 */
package com.velmeren.media;

import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AutomaticGainControl;
import android.media.projection.MediaProjection;
import android.view.OrientationEventListener;

import com.velmeren.utils.DeviceUtils;
import com.velmeren.utils.LooperExecutor;
import com.velmeren.utils.RoomMediaUtils;

import java.util.Arrays;
import java.util.HashMap;

import org.tkwebrtc.AudioSource;
import org.tkwebrtc.AudioTrack;
import org.tkwebrtc.Camera1Enumerator;
import org.tkwebrtc.Camera2Enumerator;
import org.tkwebrtc.CameraEnumerator;
import org.tkwebrtc.CameraVideoCapturer;
import org.tkwebrtc.EglBase;
import org.tkwebrtc.MediaConstraints;
import org.tkwebrtc.PeerConnectionFactory;
import org.tkwebrtc.ScreenCapturerAndroid;
import org.tkwebrtc.SurfaceTextureHelper;
import org.tkwebrtc.VideoCapturer;
import org.tkwebrtc.VideoSource;
import org.tkwebrtc.VideoTrack;

import thirdpatry.elvishew.xlog.XLog;

/**
 * Here contain some media resource( include local ) manager operations, such as audioTrack is created
 * audioTrack volume changed, camera switch etc..
 */
final class MediaResourceManager {

    private static final String TAG = "MediaResourceManager";
    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    private static final String VIDEO_SMALL_TRACK_ID = "ARDAMSv0small";
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final String AUDIO_SMALL_TRACK_ID = "ARDAMSa0small";

    private static final int MAX_VIDEO_FPS = 30;
    private static final int HD_VIDEO_WIDTH = 1280;
    private static final int HD_VIDEO_HEIGHT = 720;
    private static final int MAX_VIDEO_WIDTH = 1280;
    private static final int MAX_VIDEO_HEIGHT = 1280;
    private static final String MAX_VIDEO_WIDTH_CONSTRAINT = "maxWidth";
    private static final String MIN_VIDEO_WIDTH_CONSTRAINT = "minWidth";
    private static final String MAX_VIDEO_HEIGHT_CONSTRAINT = "maxHeight";
    private static final String MIN_VIDEO_HEIGHT_CONSTRAINT = "minHeight";
    private static final String MAX_VIDEO_FPS_CONSTRAINT = "maxFrameRate";
    private static final String MIN_VIDEO_FPS_CONSTRAINT = "minFrameRate";
    protected static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    protected static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    protected static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    protected static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    protected static final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";
    /**
     * Within this class the listener is only disabled and cleared by close; nothing here assigns
     * it.
     */
    OrientationEventListener mOrientationListener;

    // Enumerates the available cameras.
    private CameraEnumerator enumerator;
    /**
     * Stays null until canOpenCamera gets a capturer from the enumerator. Start, stop, switch,
     * zoom and insert-frame calls all check it first, so each of them does nothing (or returns a
     * default) before a camera has been opened.
     */
    private VideoCapturer videoCapturer;
    // Enumeration of camera position defaults to FRONT.
    private MediaResourceManager.NBMCameraPosition currentCameraPosition = MediaResourceManager.NBMCameraPosition.FRONT;
    private EglBase.Context eglBaseContext;
    private PeerConnectionFactory factory;
    private AudioSource audioSource;
    private AudioSource smallAudioSource;
    private VideoSource videoSource;
    /**
     * Pairs startVideoSource with stopVideoSource: a stop only acts while this is false and a
     * start only acts while it is true, so repeated stops or starts are ignored until the opposite
     * call has run.
     */
    private boolean videoSourceStopped;

    /**
     * Set by the camera error and disconnect callbacks and cleared on a new open, a restart or the
     * first frame. enableInsertVideoFrame reads it to decide whether frame insertion must begin at
     * once.
     */
    private boolean cameraOpenFailed = false;
    /**
     * When true, a camera failure reported later through the events handler immediately calls
     * startInsertFrame on the capturer.
     */
    private boolean insertVideoFrame = false;

    /**
     * Starts from the connection parameters and is forced to false by createMediaConstraints when
     * no camera was found. Once false, the createLocalMediaStream overloads skip video and build
     * only the audio track.
     */
    private boolean videoCallEnabled;
    private Context context;
    private VideoTrack localVideoTrack;
    private VideoTrack localVideoTrackEx;

    private ScreenCapturerAndroid screenCapturer;
    private VideoSource screenVideoSource;

    private VideoTrack screenVideoTrack;
    private int screenShareFps = 10;
    private int smallWidth = 320;
    private int smallHeight = 240;
    private int smallFps = 10;
    /**
     * Applied to the camera track each time it is created or rebuilt, after
     * createCapturerVideoTrack has first enabled it with renderVideo.
     */
    private boolean enableLocalVideo;

    private AudioTrack localAudioTrack;
    private AudioTrack localSmallAudioTrack;
    /**
     * Starts true in the constructor. It is updated on the executor by setLocalAudioEnabled and
     * becomes the initial enabled state of every audio track that createLocalAudioTrack builds.
     */
    private boolean enableLocalAudio;

    private String currentCameraName;

    private LooperExecutor executor;
    /**
     * Set to true in the constructor and used as the first enabled state of a newly built camera
     * track; the callers then override it with enableLocalVideo.
     */
    private boolean renderVideo;
    private FrameCallback frameCallback;

    private MediaConstraints pcConstraints;
    private MediaConstraints videoConstraints;
    private MediaConstraints audioConstraints;
    private MediaConstraints sdpMediaConstraints;
    private TKMediaEngine.NBMPeerConnectionParameters peerConnectionParameters;

    private SurfaceTextureHelper surfaceTextureHelper;
    private SurfaceTextureHelper screenTextureHelper;
    private int currentCameraId;

    private HashMap<String, VideoSource> mtVideoSource = new HashMap<>();
    private HashMap<String, VideoCapturer> mtVideoCapturer = new HashMap<>();

    private HashMap<String, VideoTrack> mtVideoTrack = new HashMap<>();
    private int numberOfCameras = 0;


    // true: always use Camera1, false: prefer Camera2 when supported
    boolean mobilenameOnList = true;

    /**
     * Stores the parameters, factory, executor and callback, then chooses an enumerator and counts
     * its cameras. That count decides later whether video is possible at all.
     */
    MediaResourceManager(TKMediaEngine.NBMPeerConnectionParameters peerConnectionParameters,
                         LooperExecutor executor, PeerConnectionFactory factory,
                         Context appContext, EglBase.Context mEglBase, boolean tkMaintainResolution,
                         FrameCallback frameCallback) {

        this.peerConnectionParameters = peerConnectionParameters;
        this.executor = executor;
        this.factory = factory;
        context = appContext;
        this.eglBaseContext = mEglBase;
        this.renderVideo = true;
        this.videoCallEnabled = peerConnectionParameters.videoCallEnabled;
        this.enableLocalAudio = true;
        this.frameCallback = frameCallback;
        this.tkMaintainResolution = tkMaintainResolution;

        // Field initializers run before this body, so mobilenameOnList is already true here and
        // Camera1 is always tried first. In the same way the later initializer of
        // tkMaintainResolution runs first and is then overwritten by the constructor argument.
        if (mobilenameOnList) {
            enumerator = new Camera1Enumerator(false);
        } else {
            enumerator = Camera2Enumerator.isSupported(context)
                    ? new Camera2Enumerator(context) : new Camera1Enumerator(false);
        }

        // A null name array counts as zero cameras rather than throwing.
        numberOfCameras = enumerator.getDeviceNames() != null ? enumerator.getDeviceNames().length : 0;

        // If Camera1 lists no devices, a second attempt uses Camera2 when the platform supports
        // it, or else a fresh Camera1 enumerator. For example, a device with 0 Camera1 names and 2
        // Camera2 names ends with numberOfCameras = 2 and a Camera2 enumerator.
        if (numberOfCameras == 0){
            XLog.e(TAG + " camera1 enumerator.getDeviceNames() is 0 ",
                    TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());

            enumerator = Camera2Enumerator.isSupported(context)
                    ? new Camera2Enumerator(context) : new Camera1Enumerator(false);

            numberOfCameras = enumerator.getDeviceNames() != null ? enumerator.getDeviceNames().length : 0;

            XLog.i(TAG + " camera2 enumerator.getDeviceNames(): "+numberOfCameras,
                    TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
        }
    }


    /**
     * A plain flag that is only written by setLocalMediaIsStart; no capture work in this class
     * reads it.
     */
    @SuppressWarnings("ConstantConditions")
    boolean isLocalMediaStarted;

    String getCurrentCameraName() {
        return currentCameraName;
    }

    boolean isLocalMediaStart() {
        return isLocalMediaStarted;
    }

    boolean setLocalMediaIsStart(boolean isStart) {
        isLocalMediaStarted = isStart;
        return isLocalMediaStarted;
    }

    VideoTrack getLocalVideoTrack() {
        return localVideoTrack;
    }
    VideoTrack getLocalVideoTrackEx() {
        return localVideoTrackEx;
    }


    VideoTrack getScreenVideoTrack() {
        return screenVideoTrack;
    }

    AudioTrack getLocalAudioTrack() {
        return localAudioTrack;
    }

    AudioTrack getLocalSmallAudioTrack() {
        return localSmallAudioTrack;
    }

    /**
     * Returns a clone, so changes a caller makes to the array cannot reach the enumerator's list.
     * Without an enumerator it returns an empty array.
     */
    String[] getDeviceNames() {
        if (enumerator != null) {
            return enumerator.getDeviceNames().clone();
        }
        return new String[0];
    }


    /**
     * Returns the first name whose facing matches currentCameraPosition, or an empty string when
     * none matches. With the position ANY neither test can pass, so the result is always empty.
     */
    public String getDefaultCameraName() {
        String device_name = "";
        for (String name : getDeviceNames()) {
            if (currentCameraPosition == NBMCameraPosition.FRONT
                    && enumerator.isFrontFacing(name)) {
                device_name = name;
                break;
            }
            if (currentCameraPosition == NBMCameraPosition.BACK
                    && enumerator.isBackFacing(name)) {
                device_name = name;
                break;
            }
        }
        return device_name;
    }

    /**
     * Passed into the constructor; when true, createMediaConstraints turns off the CPU overuse
     * detection constraint.
     */
    private boolean tkMaintainResolution = false;
    private final int screenHLocker = 720;
    /**
     * Reset to 0 whenever the camera starts opening; no other method in this class reads or
     * changes it.
     */
    int  counter = 0;

    /**
     * Must run before createLocalAudioTrack and createLocalSmallStream, because both build their
     * audio source from audioConstraints, and before the pc and SDP constraint getters are used,
     * because they return the objects built here. Each call replaces all four constraint objects.
     */
    void createMediaConstraints() {
        //Create peer connection constraints.
        pcConstraints = new MediaConstraints();
        // A loopback call adds the DTLS-SRTP key agreement constraint as "false"; every other call
        // adds it as "true".
        if (peerConnectionParameters.loopback) {
            pcConstraints.optional.add(new MediaConstraints.KeyValuePair( DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT, "false"));
        } else {
            pcConstraints.optional.add(new MediaConstraints.KeyValuePair( DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT, "true"));
        }
        XLog.i("createMediaConstraints tkMaintainResolution= " + tkMaintainResolution,
                TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
        // tkMaintainResolution = true gives "false" here and false gives "true", so the option is
        // the inverse of the constraint value.
        pcConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googCpuOveruseDetection", tkMaintainResolution ? "false" : "true"));


        // Disable video call (only audio call will be used). No camera needed for
        // audio call.
        if (numberOfCameras == 0) {
            XLog.i("No camera on device. Switch to audio only call.",
                    TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
            // From here on both createLocalMediaStream overloads skip the camera branch and build
            // audio only.
            videoCallEnabled = false;
        }
        // Create audio and video constraints.
        audioConstraints = new MediaConstraints();
        videoConstraints = new MediaConstraints();

        // Turns off all four audio processing stages. Because noAudioProcessing is set, the
        // software AGC branch below cannot switch AGC back on.
        if (peerConnectionParameters.noAudioProcessing) {
            XLog.i("Disabling audio processing",
                    TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "false"));
        }

        // Software AGC is requested only when the platform reports no hardware AGC and
        // noAudioProcessing is not set.
        if (AutomaticGainControl.isAvailable()) {
            XLog.i("Hardware agc isopen", TAG,0);
        } else if (!peerConnectionParameters.noAudioProcessing) {
            XLog.i("Hardware agc no support, open software agc", TAG,0);
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "true"));
        }

        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(MAX_VIDEO_WIDTH_CONSTRAINT, String.valueOf(80)));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(MAX_VIDEO_HEIGHT_CONSTRAINT, String.valueOf(60)));

        //SDP constraints
        sdpMediaConstraints = new MediaConstraints();
        // Both receive directions are requested even when local video is off, so remote video can
        // still arrive in an audio-only call.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        sdpMediaConstraints.optional.add(new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT, "true"));
    }

    MediaConstraints getPcConstraints() {
        return pcConstraints;
    }

    MediaConstraints getSdpMediaConstraints() {
        return sdpMediaConstraints;
    }

    /**
     * Runs on the executor and does nothing if no audio track exists. It releases the track and
     * then its source, so createLocalAudioTrack can later build a new pair.
     */
    void stopLocalAudioTrack() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(false);
                    // The field is cleared before dispose, so a volume callback that reads it
                    // after this point reports 0 instead of touching a disposed track.
                    AudioTrack stoppedTrack = localAudioTrack;
                    localAudioTrack = null;
                    stoppedTrack.dispose();
                    if (audioSource != null) {
                        audioSource.dispose();
                        audioSource = null;
                    }
                    XLog.i("localAudioTrack setEnable stopLocalAudioTrack enable= false" ,
                            TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
                }

            }
        });
    }

    /**
     * Does the same as stopLocalAudioTrack for the secondary audio track and its source, also on
     * the executor.
     */
    void stopLocalSmallAudioTrack() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (localSmallAudioTrack != null) {
                    localSmallAudioTrack.setEnabled(false);
                    AudioTrack stoppedTrack = localSmallAudioTrack;
                    localSmallAudioTrack = null;
                    stoppedTrack.dispose();
                    if (smallAudioSource != null) {
                        smallAudioSource.dispose();
                        smallAudioSource = null;
                    }
                }
            }
        });
    }

    /**
     * Stores the new size in the shared parameters, then queues a stop and a start. The restarted
     * capture reads the stored width and height, so for example 640x480 becomes the new capture
     * size.
     */
    void resetVideoSource(int videoWidth, int videoHeight) {
        peerConnectionParameters.videoWidth = videoWidth;
        peerConnectionParameters.videoHeight = videoHeight;
        stopVideoSource();
        startVideoSource();
    }

    /**
     * Queues a stop followed by a start at the current parameters; the start acts only if the stop
     * has set videoSourceStopped.
     */
    void refreshVideoSource() {
        stopVideoSource();
        startVideoSource();
    }


    /**
     * Restarts capture only when a capturer exists and a previous stop has set videoSourceStopped.
     * The width, height and fps are read from peerConnectionParameters when the task runs, not
     * when it is posted.
     */
    void startVideoSource() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null && videoSourceStopped) {
                    XLog.i("Restart video source.",
                            TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
                    try {
                        // Cleared before the restart so that any failure reported during this open
                        // is the only one that sets the flag again.
                        cameraOpenFailed = false;
                        videoCapturer.startCapture(peerConnectionParameters.videoWidth, peerConnectionParameters.videoHeight,
                                peerConnectionParameters.videoFps);
                    } catch (Exception e) {
                        // If startCapture throws, the capturer goes through track creation. When
                        // localVideoTrack already exists, createCapturerVideoTrack returns it
                        // unchanged, so this branch then only re-applies enableLocalVideo.
                        createCapturerVideoTrack(videoCapturer);
                        localVideoTrack.setEnabled(enableLocalVideo);
                        XLog.i("localVideoTrack setEnable startVideoSource exception enable= "
                                +   enableLocalVideo,
                                TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
                    }
                    // Set after the try as well as after the catch, so a failed restart still
                    // counts as started and the next stop will act.
                    videoSourceStopped = false;
                }
            }
        });
    }

    /**
     * Stops camera capture on the executor but keeps the capturer, source and track, so
     * startVideoSource can resume them.
     */
    void stopVideoSource() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null && !videoSourceStopped) {
                    XLog.i("Stop video source.",
                            TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
                    try {
                        videoCapturer.stopCapture();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        XLog.i("Stop video source exception",
                                TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
                    }
                    // Marked stopped even when stopCapture is interrupted, which keeps the start
                    // and stop pairing consistent.
                    videoSourceStopped = true;
                }
            }
        });
    }
    void stopVideoSourceEx() {
        executor.execute(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    /**
     * Tears down the whole screen-share chain on the executor: it disposes the capturer, then the
     * track, the source and the texture helper.
     */
    void stopScreenVideoSource() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (screenCapturer != null) {

                    XLog.i("Stop screen video source.",
                            TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());

                    // stopCapture is called only when a texture helper exists, that is, only after
                    // createCapturerScreenTrack has initialized the capturer.
                    if(screenTextureHelper != null){
                        screenCapturer.stopCapture();
                    }

                    screenCapturer.dispose();
                    if (screenVideoTrack != null) {
                        screenVideoTrack.dispose();
                    }
                    screenVideoSource.dispose();
                    if (screenTextureHelper != null) {
                        screenTextureHelper.dispose();
                    }
                    // Nulling all four makes getScreenVideoTrack return null and lets
                    // createScreenStream start over.
                    screenCapturer = null;
                    screenVideoSource = null;
                    screenVideoTrack = null;
                    screenTextureHelper = null;

                }
            }
        });
    }

    /**
     * Builds the camera pipeline in order: texture helper, video source, initialize and start the
     * capturer, then the track. If a track already exists it returns that track and creates
     * nothing, so callers that want a new pipeline must first dispose it and set it to null.
     */
    private VideoTrack createCapturerVideoTrack(VideoCapturer capturer) {

        // This early return also skips the startCapture below, so a second call on a live track
        // does not start the camera again.
        if(localVideoTrack != null){
            return localVideoTrack;
        }

        // The previous camera's helper is no longer used once its capturer is gone.
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
        }
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBaseContext);
        // The camera source is created with false, while the screen source in
        // createCapturerScreenTrack is created with true.
        videoSource = factory.createVideoSource(false);

        // The output fps is the smaller of the requested fps and the resolution cap. For example,
        // 640x480 at 30 fps gives an area of 307200, the cap is 20, so the source outputs 640x480
        // at 20 while the camera is still asked for 30.
        int maxFps = getMaxFpsByResolution(peerConnectionParameters.videoWidth, peerConnectionParameters.videoHeight);
        videoSource.adaptOutputFormat(peerConnectionParameters.videoWidth, peerConnectionParameters.videoHeight,
                (peerConnectionParameters.videoFps <= maxFps) ? peerConnectionParameters.videoFps : maxFps);

        XLog.i("createCapturerVideoTrack. videoWidth"
                + peerConnectionParameters.videoWidth + "videoHeight "+ peerConnectionParameters.videoHeight
                + "videoFps" + peerConnectionParameters.videoFps , TAG, 0);

        // Failures to initialize or start are only logged. The track below is still created and
        // videoSourceStopped is cleared, so the caller gets a track even if no frames arrive.
        try {
            capturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
            capturer.startCapture(peerConnectionParameters.videoWidth, peerConnectionParameters.videoHeight,
                    peerConnectionParameters.videoFps);
        } catch (Exception e) {
            XLog.i("createCapturerVideoTrack capturer.startCapture exception,\u53ef\u80fd\u5bfc\u81f4\u9ed1\u5c4f ", TAG, 0);
            e.printStackTrace();
        }
        videoSourceStopped = false;
        localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
        // This enabled state is temporary; both stream creators and the startVideoSource fallback
        // then apply enableLocalVideo.
        localVideoTrack.setEnabled(renderVideo);
        XLog.i("localVideoTrack setEnable createCapturerVideoTrack  enable= " + renderVideo,
                TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
        return localVideoTrack;
    }
    private VideoTrack createCapturerVideoTrackEx() {
        return this.localVideoTrackEx;
    }


    /**
     * Creates a separate helper and source for the screen and starts the capturer at the size from
     * DeviceUtils.getShareScreenSize. The fps is the smaller of screenShareFps and the cap for
     * that size.
     */
    private VideoTrack createCapturerScreenTrack(EglBase.Context mEglBase, VideoCapturer capturer) {

        // Create video source from the screenCapturer--------------------------------------------------
        screenTextureHelper = SurfaceTextureHelper.create("CaptureThread", mEglBase);
        screenVideoSource = factory.createVideoSource(true);
        capturer.initialize(screenTextureHelper, context, screenVideoSource.getCapturerObserver());

        int[] screenSize = DeviceUtils.getShareScreenSize(context);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];

        XLog.i("screenShare screenWidth= " + screenWidth +
                        "  screenHeight= " + screenHeight,
                TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());

        int maxFps = getMaxFpsByResolution(screenWidth, screenHeight);

        XLog.i("screenShare newWidth= " + screenWidth +
                        "  newHeight= " + screenHeight + "  screenShareFps= " + screenShareFps
                        + "  maxFps= " + maxFps,
                TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());

        // For example, a 1080x2340 share has an area of 2527200, which gives a cap of 30, so the
        // output stays at screenShareFps = 10. A capture of 300x100 (area 30000) would be capped
        // at 10 as well.
        screenVideoSource.adaptOutputFormat(screenWidth, screenHeight, (screenShareFps <= maxFps) ? screenShareFps : maxFps);
        try {
            capturer.startCapture(screenWidth, screenHeight, screenShareFps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Create video track from the videoSource.
        screenVideoTrack = factory.createVideoTrack("screenshare", screenVideoSource);
        screenVideoTrack.setEnabled(true);
        return screenVideoTrack;

    }

    /**
     * Stores the profile for the next capture start and adapts a live source right away. It does
     * not restart capture; for example 320x240 at 30 fps gives an area of 76800 and an output of
     * 15 fps.
     */
    void setVideoProfile(int videoWidth, int videoHeight, int videoFps) {
        peerConnectionParameters.videoWidth = videoWidth;
        peerConnectionParameters.videoHeight = videoHeight;
        peerConnectionParameters.videoFps = videoFps;
        if (videoSource != null) {
            int maxFps = getMaxFpsByResolution(videoWidth, videoHeight);
            videoSource.adaptOutputFormat(videoWidth, videoHeight, videoFps > maxFps ? maxFps : videoFps);
        }
    }


    /**
     * Opens the camera that matches currentCameraPosition, builds the camera track, then builds
     * the audio track once. Exceptions are caught and logged, so a failure leaves whatever was
     * already created in place.
     */
    @SuppressWarnings("ConstantConditions")
    void createLocalMediaStream(EglBase.Context mEglBase) {
        if (factory == null) {
            XLog.i("Peerconnection factory is not created",
                    TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
            return;
        }

        try {
            // Skipped entirely for audio-only calls or when the enumerator listed no cameras, so
            // no capturer is opened in that case.
            if (videoCallEnabled && numberOfCameras > 0) {
                String cameraDeviceName = null;


                String[] names = enumerator.getDeviceNames();
                if (names != null && names.length > 0) {
                    String cameraName;
                    // Takes the first name whose facing matches the wanted position. For example,
                    // with FRONT and names ["0","1"] where only "1" faces front, the camera "1" is
                    // chosen.
                    for (int i = 0, len = names.length; i < len; i++) {
                        cameraName = names[i];

                        if (currentCameraPosition == MediaResourceManager.NBMCameraPosition.FRONT && enumerator.isFrontFacing(cameraName)) {
                            cameraDeviceName = cameraName;
                            currentCameraName = cameraName;
                            break;
                        }
                        if (currentCameraPosition == MediaResourceManager.NBMCameraPosition.BACK && enumerator.isBackFacing(cameraName)) {
                            cameraDeviceName = cameraName;
                            currentCameraName = cameraName;
                            break;
                        }
                    }

                    // No match, which is always the case for ANY, falls back to the first listed
                    // camera, and the stored position is set from that camera's facing.
                    if (cameraDeviceName == null) {
                        cameraDeviceName = names[0];
                        currentCameraName = cameraDeviceName;
                        currentCameraPosition = enumerator.isFrontFacing(cameraDeviceName) ? MediaResourceManager.NBMCameraPosition.FRONT : MediaResourceManager.NBMCameraPosition.BACK;
                        XLog.i(" not find we pick , so Opening camera: " + cameraDeviceName
                                ,
                                TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
                    }
                }

                XLog.i("Opening camera: " + cameraDeviceName,
                        TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());

                // An existing capturer is reused, so calling this again does not open a second
                // camera.
                if (cameraDeviceName != null && videoCapturer == null) {
                    canOpenCamera(cameraDeviceName);
                }

                // If no capturer could be created, the method returns here and no audio track is
                // built on this call.
                if (videoCapturer != null) {
                    createCapturerVideoTrack(videoCapturer);
                    localVideoTrack.setEnabled(enableLocalVideo);
                    XLog.i("localVideoTrack setEnable createLocalMediaStream1 enable= "
                            +   enableLocalVideo,
                            TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
                } else {
                    XLog.i("Error while opening camera",
                            TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
                    return;
                }
            }

            // The audio track is created at most once per lifetime of localAudioTrack;
            // stopLocalAudioTrack or close must clear it before a new one can be made.
            if (localAudioTrack != null) {
                return;
            }

            createLocalAudioTrack(enableLocalAudio);

        } catch (Exception e) {
            e.printStackTrace();
            XLog.i("createLocalMediaStream " + e.toString(),
                    TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
        }
        XLog.i("createLocalMediaStream Local media stream created",
                TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());

    }

    /**
     * Opens the named camera instead of searching by position. It disposes any current capturer,
     * source and track first, so createCapturerVideoTrack builds a whole new pipeline for that
     * camera.
     */
    @SuppressWarnings("ConstantConditions")
    void createLocalMediaStream(String cameraName) {
        if (factory == null) {
            XLog.i("Peerconnection factory is not created",
                    TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
            return;
        }

        if (videoCallEnabled && numberOfCameras > 0) {
            String cameraDeviceName = null;

            String[] names = enumerator.getDeviceNames();
            if (names != null && names.length > 0) {
                // The stored position follows the named camera's facing, so a later
                // selectCameraPosition compares against the camera that is actually open.
                cameraDeviceName = cameraName;
                currentCameraName = cameraName;
                currentCameraPosition = enumerator.isFrontFacing(cameraName) ? MediaResourceManager.NBMCameraPosition.FRONT : MediaResourceManager.NBMCameraPosition.BACK;
            }
            currentCameraName = cameraDeviceName;

            XLog.i("Opening camera: " + cameraDeviceName,
                    TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());

            // All three are set to null as well as disposed; otherwise createCapturerVideoTrack
            // would return the old track and canOpenCamera would be skipped.
            if(videoCapturer != null){
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if(videoSource != null){
                videoSource.dispose();
                videoSource = null;
            }
            if(localVideoTrack != null){
                localVideoTrack.dispose();
                localVideoTrack = null;
            }

            if (cameraDeviceName != null && videoCapturer == null) {
                canOpenCamera(cameraDeviceName);
            }

            if (videoCapturer != null) {
                createCapturerVideoTrack(videoCapturer);
                localVideoTrack.setEnabled(enableLocalVideo);
                XLog.i("localVideoTrack setEnable createLocalMediaStream2  enable= "
                        +   enableLocalVideo,
                        TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());

            } else {
                XLog.i("Error while opening camera",
                        TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
                return;
            }
        }

        // As in the other overload, an existing audio track is kept and not rebuilt.
        if (localAudioTrack != null) {
            return;
        }

        createLocalAudioTrack(enableLocalAudio);

        XLog.i("createLocalMediaStream Local media stream created cameraName=" + cameraName,
                TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());

    }

    /**
     * Creates a new source and track from audioConstraints and sets the track's enabled state. A
     * sink passes volume and raw audio data to frameCallback; the audio data is passed on as
     * received.
     */
    public void createLocalAudioTrack(boolean enableAudio) {
        audioSource = factory.createAudioSource(audioConstraints);
        localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource, new AudioTrack.AudioSink() {
            @Override
            public void onAudioVolume(int curPer) {
                if (frameCallback != null) {
                    // The volume is reported as 0 while the track is missing or disabled, so a
                    // muted microphone shows no level.
                    if (localAudioTrack == null || !localAudioTrack.enabled()) {
                        curPer = 0;
                    }
                    frameCallback.onLocalAudioVolume(curPer);
                }

            }

            @Override
            public boolean onAudioData(byte[] audiodata, int bitPerSample, int samplesPerFrame, int channelCount, int sampleRate) {
                if (frameCallback != null) {
                    frameCallback.onLocalAudioData(audiodata, bitPerSample, samplesPerFrame, channelCount, sampleRate);
                }
                return false;
            }
        });
        localAudioTrack.setEnabled(enableAudio);
        XLog.i("localAudioTrack setEnable createLocalAudioTrack  enable= "
                +   enableAudio,
                TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());

    }

    /**
     * Asks the enumerator for a capturer with an events handler that reports camera state to
     * frameCallback. If creation throws, the exception is logged and videoCapturer keeps its
     * previous value, which the callers treat as an open failure when it is null.
     */
    private void canOpenCamera(String deviceName){
        XLog.i("openCamera deviceName = "+deviceName,TAG,
                Thread.currentThread().getStackTrace()[2].getLineNumber());
        try {
            cameraOpenFailed = false;
            videoCapturer = enumerator.createCapturer(deviceName, new CameraVideoCapturer.CameraEventsHandler() {
                @Override
                public void onCameraError(String errorMsg) {
                    XLog.e("onCameraError errMsg: " + errorMsg, TAG,
                            Thread.currentThread().getStackTrace()[2].getLineNumber());

                    if (frameCallback != null) {
                        frameCallback.cameraError(155, 1);
                    }

                    // After a failure, frame insertion starts at once if it was already enabled;
                    // otherwise enableInsertVideoFrame starts it later.
                    cameraOpenFailed = true;
                    if (insertVideoFrame) {
                        videoCapturer.startInsertFrame();
                    }
                }

                @Override
                public void onCameraError(int err) {
                    XLog.e("onCameraError errorCode: " + err, TAG,
                            Thread.currentThread().getStackTrace()[2].getLineNumber());
                    // Error 2 goes to cameraError and every other code goes to cameraWarning. With
                    // no callback the method returns early, which also leaves cameraOpenFailed
                    // unchanged.
                    if (frameCallback != null) {
                        // error code 2 is reported as an error, others as warnings
                        if (err == 2) {
                            frameCallback.cameraError(153, err);
                        } else {
                            frameCallback.cameraWarning(154, err);
                        }
                    } else {
                        return;
                    }
                    cameraOpenFailed = true;
                    if (insertVideoFrame) {
                        videoCapturer.startInsertFrame();
                    }
                }

                @Override
                public void onCameraDisconnected() {
                    if (frameCallback != null) {
                        frameCallback.cameraLost("onCameraDisconnected");
                    }
                    cameraOpenFailed = true;
                    if (insertVideoFrame) {
                        videoCapturer.startInsertFrame();
                    }
                    XLog.e("TheDeviceMediaState [videoInput] <failed> onCameraDisconnected ",
                            TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
                }

                @Override
                public void onCameraFreezed(String errorDescription) {
                    XLog.e("TheDeviceMediaState [videoInput] <failed> onCameraFreezed " + errorDescription,
                            TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
                }

                @Override
                public void onCameraOpening(String cameraName) {
                    XLog.i("onCameraOpening " + cameraName, TAG,
                            Thread.currentThread().getStackTrace()[2].getLineNumber());
                    // Each opening of the camera resets the counter and tells the callback that
                    // capture has started.
                    counter = 0;
                    if (frameCallback != null) {
                        frameCallback.onCapturerStarted();
                    }

                }

                @Override
                public void onFirstFrameAvailable() {
                    // A delivered frame proves the camera works, so an earlier failure flag is
                    // cleared.
                    cameraOpenFailed = false;
                    XLog.i("onFirstFrameAvailable local camera ", TAG,
                            Thread.currentThread().getStackTrace()[2].getLineNumber());

                }

                @Override
                public void onCameraClosed() {
                    if (frameCallback != null) {
                        frameCallback.onCapturerStopped();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            XLog.e("canOpenCameraException " + e.toString(), TAG,
                    Thread.currentThread().getStackTrace()[2].getLineNumber());
        }

    }

    /**
     * Builds the secondary audio track without a sink, so it reports no volume or data, and
     * enables it at once. Without audio permission it returns before creating either the source or
     * the track.
     */
    void createLocalSmallStream() {

        if(videoSource != null){
            createCapturerVideoTrackEx();
        }

        // The permission check comes after the video step, so only the audio part is skipped when
        // permission is missing.
        if (!RoomMediaUtils.checkAudioPermission(context)) {
            return;
        }
        smallAudioSource = factory.createAudioSource(audioConstraints);
        localSmallAudioTrack = factory.createAudioTrack(AUDIO_SMALL_TRACK_ID, smallAudioSource, null);
        localSmallAudioTrack.setEnabled(true);
        XLog.i("createLocalSmallStream Local media stream created",
                TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
    }

    /**
     * Wraps the projection result intent in a screen capturer and builds the screen track right
     * away. stopScreenVideoSource or close must release it before another share starts, because
     * the fields are overwritten without being disposed.
     */
    void createScreenStream(EglBase.Context mEglBase , Intent data) {
        screenCapturer = new ScreenCapturerAndroid(data, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
            }
        });

        createCapturerScreenTrack(mEglBase, screenCapturer);
    }


    /**
     * Switch camera to the next valid camera id. This can only be called while
     * the peer connection is connected.
     */
    void selectCameraPosition(final NBMCameraPosition position) {
        // Checks on the calling thread that video is on, a capturer exists and some camera faces
        // the requested way; ANY always fails this check because hasCameraPosition never matches
        // it.
        if (!videoCallEnabled || videoCapturer == null || !hasCameraPosition(position)) {
            XLog.i("Failed to switch camera. Video: " + videoCallEnabled + " videoCapturer ==null"
                   + (videoCapturer == null) + " !hasCameraPosition(position)"
                   + !hasCameraPosition(position)+numberOfCameras,
                    TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
            return;
        }
        if (position != currentCameraPosition) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    XLog.i("Switch camera",
                            TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());

                    // The position is checked again inside the task because an earlier queued
                    // switch may already have changed it by the time this runs.
                    if (position != currentCameraPosition) {

                        String[] names = MediaResourceManager.this.getDeviceNames();

                        if (names.length >= 2) {
                            // Moves to the next name in the list, wrapping around. For example,
                            // with names [A,B] and current A, index 0 gives B; an unknown current
                            // name gives index -1, so (−1+1) % 2 = 0 picks A. With fewer than two
                            // cameras nothing happens.
                            int index = Arrays.asList(names).indexOf(currentCameraName);
                            currentCameraName = names[(index + 1) % names.length];
                            switchCameraInternal(currentCameraName);
                        }

                    }
                }
            });
        }
    }

    /**
     * Checks the guards on the caller's thread, then performs the switch on the executor.
     */
    void switchCamera(final String cameraName) {
        if (!videoCallEnabled || !(videoCapturer != null)) {
            XLog.i("Failed to switch camera. Video: " + videoCallEnabled + ". "
                    + ". Number of cameras: " + numberOfCameras,
                    TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                XLog.i("Switch camera",
                        TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
                switchCameraInternal(cameraName);
            }
        });
    }

    /**
     * The zoom methods forward to the capturer as a CameraVideoCapturer only when video is on and
     * a capturer exists; otherwise they log and return false, or -1.0 for the maximum factor.
     */
    public boolean isCameraZoomSupported() {
        if (videoCallEnabled && videoCapturer != null) {
            return  ((CameraVideoCapturer) videoCapturer).isCameraZoomSupported();
        }
        XLog.i(" isCameraZoomSupported. videoCallEnabled = " + videoCallEnabled +
                       " videoCapturer == null is  "  + (videoCapturer == null),
                TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
        return false;
    }

    public float getCameraMaxZoomFactor() {
        if (videoCallEnabled && videoCapturer != null) {
            return ((CameraVideoCapturer) videoCapturer).getCameraMaxZoomFactor();
        }
        XLog.i(" isCameraZoomSupported. videoCallEnabled = " + videoCallEnabled +
                        " videoCapturer == null is  "  + (videoCapturer == null),
                TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
        return -1.0F;
    }

    public boolean setCameraZoomFactor(float cameraZoomFactor) {
        if (videoCallEnabled && videoCapturer != null) {
            return  ((CameraVideoCapturer) videoCapturer).setCameraZoomFactor(cameraZoomFactor);
        }
        XLog.i(" isCameraZoomSupported. videoCallEnabled = " + videoCallEnabled +
                        " videoCapturer == null is  "  + (videoCapturer == null),
                TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
        return false;
    }

    boolean getLocalVideoEnabled() {
        return enableLocalVideo;
    }

    boolean getLocalAudioEnabled() {
        return enableLocalAudio;
    }

    /**
     * The flag is stored on the executor, so getLocalAudioEnabled may still return the old value
     * until the task has run. A track created later starts in the stored state.
     */
    void setLocalAudioEnabled(final boolean enable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                enableLocalAudio = enable;
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(enableLocalAudio);
                    XLog.i("localAudioTrack setEnable setLocalAudioEnabled  enable= "
                            +   enableLocalAudio,
                            TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
                }
            }
        });
    }
     /**
      * Changes only an existing secondary audio track; nothing is stored for a track created
      * later.
      */
     void setLocalSmallAudioTrack(final boolean enable) {
         executor.execute(new Runnable() {
             @Override
             public void run() {
                 if (localSmallAudioTrack != null) {
                     localSmallAudioTrack.setEnabled(enable);
                 }
             }
         });
     }


    boolean getVideoEnabled(){
        return renderVideo;
    }

    /**
     * Returns true as soon as one camera faces the requested way. Null or empty name lists and the
     * position ANY all give false.
     */
    boolean hasCameraPosition(final NBMCameraPosition position) {
        String[] names = enumerator.getDeviceNames();
        if(names == null || names.length==0){
            return false;
        }
        for (String name : names) {
            if (position == MediaResourceManager.NBMCameraPosition.FRONT && enumerator.isFrontFacing(name)) {
               return true;
            }
            if (position == MediaResourceManager.NBMCameraPosition.BACK && enumerator.isBackFacing(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Free native resources and reset variables to default.
     */
    void close() {
        // Runs on the caller's thread, not the executor. It disposes capturers, sources, tracks
        // and texture helpers, then clears every field, so the create methods rebuild from scratch
        // afterwards.
        if (videoCapturer != null) {
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
        }
        if(smallAudioSource != null){
            smallAudioSource.dispose();
        }
        if(localVideoTrackEx != null){
            localVideoTrackEx.dispose();
        }
        if (videoSource != null) {
            videoSource.dispose();
        }
        if (localVideoTrack != null) {
            localVideoTrack.dispose();
        }
        if(localSmallAudioTrack != null){
            localSmallAudioTrack.dispose();
        }
        if (localAudioTrack != null) {
            localAudioTrack.dispose();
        }
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        // The screen capturer is stopped before it is disposed, and its track and source are
        // disposed after it.
        if (screenCapturer != null) {
            screenCapturer.stopCapture();
            screenCapturer.dispose();
        }

        if (screenVideoTrack != null) {
            screenVideoTrack.dispose();
        }
        if (screenVideoSource != null) {
            screenVideoSource.dispose();
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
        }
        if (screenTextureHelper != null) {
            screenTextureHelper.dispose();
        }

        // Clearing the fields lets createCapturerVideoTrack, createLocalAudioTrack and
        // canOpenCamera run again instead of reusing disposed objects.
        videoCapturer = null;
        localVideoTrackEx = null;
        localVideoTrack = null;
        localAudioTrack = null;
        localSmallAudioTrack = null;
        videoSource = null;
        audioSource = null;
        smallAudioSource = null;
        mOrientationListener = null;
        screenCapturer = null;
        screenVideoSource = null;
        screenVideoTrack = null;
        surfaceTextureHelper = null;
        screenTextureHelper = null;

    }

    /**
     * Asks the capturer to move to another camera; the result arrives asynchronously in the switch
     * handler. Only onCameraSwitchDone updates the stored position.
     */
    private void switchCameraInternal(String cameraName) {
        // Screen or other non-camera capturers cannot switch, so the method stops here for them.
        if (!(videoCapturer instanceof CameraVideoCapturer)) {
            XLog.i("Will not switch camera, video caputurer is not a camera",
                    TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
            return;
        }

        if(!videoCallEnabled || !(videoCapturer != null)){
            XLog.i("Failed to switch camera. Video: " + videoCallEnabled,
                    TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
            return;
        }

        XLog.i("Switch camera",
                TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());

        ((CameraVideoCapturer) videoCapturer).switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchError(String s) {
                XLog.i("onCameraSwitchError: "+s, TAG,Thread.currentThread().getStackTrace()[2].getLineNumber());
            }

            @Override
            public void onCameraSwitchDone(boolean b) {
                // The position follows the facing reported once the switch has succeeded.
                currentCameraPosition = b ? MediaResourceManager.NBMCameraPosition.FRONT : MediaResourceManager.NBMCameraPosition.BACK;
            }
        });
    }

    public MediaResourceManager.NBMCameraPosition getCurrentCameraPosition() {
        return currentCameraPosition;
    }

    /**
     * Enumeration of camera positions.
     */
    enum NBMCameraPosition {
        /**
         * ANY is never matched by hasCameraPosition or getDefaultCameraName, and in
         * createLocalMediaStream it leads to the first listed camera.
         */
        ANY, BACK, FRONT
    }

    /**
     * Covers the case where the camera has already failed before insertion is enabled; a failure
     * that happens later is handled by the events handler through insertVideoFrame.
     */
    public void enableInsertVideoFrame(boolean enable) {
        insertVideoFrame = enable;
        if (cameraOpenFailed && enable && videoCapturer != null) {
            videoCapturer.startInsertFrame();
        }
    }

    /**
     * Get the maximum allowed Fps for the given resolution.
     */
    int getMaxFpsByResolution(int width, int height) {

        // The fps cap grows with the pixel area: up to 43200 gives 10, up to 172800 gives 15, up
        // to 307200 gives 20, and anything larger gives 30. For example, 160x120 = 19200 gives 10,
        // 640x360 = 230400 gives 20, and 1280x720 = 921600 gives 30.
        int maxFps = 30;
        int RS = width * height;
        if (RS <= 480 * 90) {
            maxFps = 10;
        } else if (RS <= 720 * 240) {
            maxFps = 15;
        } else if (RS <= 640 * 480) {
            maxFps = 20;
        }

        return maxFps;
    }


    void setSmallVideoProfile(int width, int height, int fps) {
    }
}
