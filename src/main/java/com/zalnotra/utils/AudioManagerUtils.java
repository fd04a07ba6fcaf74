/*
 * Saves the device's music and voice-call stream volumes to shared preferences and later restores
 * them, adjusting the restored pair so the two streams stay roughly in step. A single instance
 * holds the AudioManager, which must be supplied through setAudioManager before initAudio or
 * catchAudio does anything; while it is null both methods return without effect. catchAudio writes
 * the "stream_music" and "stream_voice_call" keys that initAudio reads back.
 */
package com.zalnotra.utils;

import android.app.Activity;
import android.media.AudioManager;

import com.talmeno.utils.TKLog;
import com.zalnotra.tools.FunctionSetManage;

import java.lang.ref.WeakReference;

public class AudioManagerUtils {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private volatile static AudioManagerUtils mInstance;

    /**
     * Refuses a second construction, e.g. through reflection, once the singleton exists.
     */
    private AudioManagerUtils() {
        if (mInstance != null)
            throw new RuntimeException("instance is exist!");
    }

    public static AudioManagerUtils getInstance() {
        if (mInstance == null) {
            synchronized (AudioManagerUtils.class) {
                if (mInstance == null) {
                    mInstance = new AudioManagerUtils();
                }
            }
        }
        return mInstance;
    }

    private AudioManager audioManager;

    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /**
     * Starts from defaults equal to each stream's maximum times the configured max-volume factor,
     * then adjusts from the saved values, then applies both volumes and normal ringer mode; a
     * SecurityException from the AudioManager is only printed.
     */
    public void initAudio(WeakReference<Activity> mWeakReference) {
        if (audioManager != null) {
            try {
                int maxVolumeMusic = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int maxVolumeVoiceCall = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

                int defVolumeMusic = (int) (maxVolumeMusic * FunctionSetManage.getInstance().getMaxVolume());
                int defVolumeVoiceCall = (int) (maxVolumeVoiceCall * FunctionSetManage.getInstance().getMaxVolume());

                int catchVolumeVoiceCall = SharePreferencesHelper.getInt(mWeakReference.get(),
                        "stream_voice_call", defVolumeVoiceCall);
                int catchVolumeMusic = SharePreferencesHelper.getInt(mWeakReference.get(),
                        "stream_music", defVolumeMusic);

                // When both saved values equal the defaults, or nothing was saved, the defaults
                // are applied unchanged.
                if (catchVolumeMusic != defVolumeMusic || catchVolumeVoiceCall != defVolumeVoiceCall) {
                    TKLog.uploadLog("setStreamVolume:" + "catchVolumeMusic=" + catchVolumeMusic + "--" + "catchVolumeVoiceCall=" + catchVolumeVoiceCall);
                    TKLog.uploadLog("setStreamVolume:" + "maxVolumeMusic=" + maxVolumeMusic + "--" + "maxVolumeVoiceCall=" + maxVolumeVoiceCall);
                    float ratioMusic = (float) catchVolumeMusic / maxVolumeMusic;
                    float ratioVoiceCall = (float) catchVolumeVoiceCall / maxVolumeVoiceCall;
                    // Example with music max 15 and voice max 7: saved 3 and 2 give ratios 0.2 and
                    // 0.29, so both are raised to half volume, 7 and 3 after truncation.
                    if (ratioMusic < 0.5 && ratioVoiceCall < 0.5) {
                        defVolumeMusic = (int) (maxVolumeMusic * 0.5);
                        defVolumeVoiceCall = (int) (maxVolumeVoiceCall * 0.5);
                    } else if (ratioMusic < 0.5 || ratioVoiceCall < 0.5) {
                        // Only one ratio is below half, so both streams take the larger ratio:
                        // saved music 12 (0.8) and voice 2 give music 12 and voice 5 (7 × 0.8 =
                        // 5.6 truncated).
                        defVolumeMusic = (int) (maxVolumeMusic * (ratioMusic > ratioVoiceCall ? ratioMusic : ratioVoiceCall));
                        defVolumeVoiceCall = (int) (maxVolumeVoiceCall * (ratioMusic > ratioVoiceCall ? ratioMusic : ratioVoiceCall));
                    } else {
                        double abs = Math.abs(ratioMusic - ratioVoiceCall);
                        // Both are at least half; a gap above 0.2 pulls the lower stream up to the
                        // higher ratio, otherwise the saved values are applied as they are.
                        if (abs > 0.2) {
                            defVolumeMusic = (int) (maxVolumeMusic * (ratioMusic > ratioVoiceCall ? ratioMusic : ratioVoiceCall));
                            defVolumeVoiceCall = (int) (maxVolumeVoiceCall * (ratioMusic > ratioVoiceCall ? ratioMusic : ratioVoiceCall));
                        } else {
                            defVolumeMusic = catchVolumeMusic;
                            defVolumeVoiceCall = catchVolumeVoiceCall;
                        }
                    }
                }
                TKLog.uploadLog("setStreamVolume:" + "defaultVolumeMusic=" + defVolumeMusic + "--" + "defaultVolumeVoiceCall=" + defVolumeVoiceCall);
                // The flags argument 0 sets the volumes without showing any volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, defVolumeVoiceCall, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, defVolumeMusic, 0);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the live volumes so that a later initAudio can restore them.
     */
    public void catchAudio(WeakReference<Activity> mWeakReference) {
        if (audioManager != null) {
            SharePreferencesHelper.putInt(mWeakReference.get(), "stream_music",
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            SharePreferencesHelper.putInt(mWeakReference.get(), "stream_voice_call",
                    audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        }
    }
}
