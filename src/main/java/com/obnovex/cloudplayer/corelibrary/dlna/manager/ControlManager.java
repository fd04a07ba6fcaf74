/*
 * Keeps a local model of one renderer's playback and answers each command from it. Every public
 * command first checks DeviceManager for a chosen device, then updates the fields here and reports
 * success through the callback; no renderer reply is waited for. Position is not stored as it
 * moves: it is positionMs as of the uptime instant since, plus the time elapsed while PLAYING. The
 * poll runnable reads these same fields on the main looper, so a command's change shows up in the
 * next ControlEvent.
 */
package com.obnovex.cloudplayer.corelibrary.dlna.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obnovex.cloudplayer.corelibrary.dlna.callback.ControlCallback;
import com.obnovex.cloudplayer.corelibrary.dlna.entity.AVTransportInfo;
import com.obnovex.cloudplayer.corelibrary.dlna.entity.RemoteItem;
import com.obnovex.cloudplayer.corelibrary.dlna.entity.RenderingControlInfo;
import com.obnovex.cloudplayer.corelibrary.dlna.event.ControlEvent;
import com.obnovex.cloudplayer.corelibrary.dlna.utils.VMDate;

import org.fourthline.cling.support.model.item.Item;
import org.greenrobot.eventbus.EventBus;

/**
 * Cast control on the device chosen in DeviceManager. Every command fails with ERROR_NO_DEVICE when
 * none is chosen. The renderer's transport (position, state) is kept here and, between
 * initScreenCastCallback and unInitScreenCastCallback, posted every second as a ControlEvent.
 */
public class ControlManager {
    public static final int ERROR_NO_DEVICE = -1;

    public enum CastState {TRANSITIONING, PLAYING, PAUSED, STOPED}

    private static final ControlManager INSTANCE = new ControlManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private CastState state = CastState.STOPED;
    private boolean mute;
    private int volume = 50;
    /**
     * Media length as "HH:MM:SS". The value "00:00:00" parses to 0, which turns off clamping in
     * position().
     */
    private String duration = "00:00:00";
    /**
     * Position in ms as of the instant in since. It holds still while paused or stopped.
     */
    private long positionMs;
    /**
     * SystemClock.uptimeMillis() at the moment positionMs was last set. Uptime does not jump when
     * the wall clock is changed.
     */
    private long since;
    private boolean polling;

    public static ControlManager getInstance() {
        return INSTANCE;
    }

    public CastState getState() {
        return state;
    }

    public void setState(CastState state) {
        this.state = state;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Returns true after it has already reported ERROR_NO_DEVICE, so a caller only has to return.
     */
    private boolean noDevice(ControlCallback callback) {
        if (DeviceManager.getInstance().getCurrClingDevice() != null) {
            return false;
        }
        callback.onError(ERROR_NO_DEVICE, "no device selected");
        return true;
    }

    /**
     * Example while PLAYING: positionMs 10000, since 5000 and now 8000 give 13000; with duration
     * "00:00:12" that is clamped to 12000. When paused or stopped, positionMs is returned as it
     * is.
     */
    private long position() {
        long d = VMDate.fromTimeString(duration);
        long p = state == CastState.PLAYING ? positionMs + SystemClock.uptimeMillis() - since : positionMs;
        return d > 0 ? Math.min(p, d) : p;
    }

    public void newPlayCast(RemoteItem item, ControlCallback callback) {
        start(item, item == null ? null : item.duration, callback);
    }

    /**
     * This Item carries no duration here, so the length resets to "00:00:00" and the position is
     * never clamped.
     */
    public void newPlayCast(Item item, ControlCallback callback) {
        start(item, null, callback);
    }

    /**
     * A missing device is checked before a missing item, and a null item reports -2. Starting
     * always restarts from 0 in PLAYING, whatever the state was before.
     */
    private void start(Object item, String mediaDuration, ControlCallback callback) {
        if (noDevice(callback)) return;
        if (item == null) {
            callback.onError(-2, "no media");
            return;
        }
        duration = mediaDuration == null ? "00:00:00" : mediaDuration;
        positionMs = 0;
        since = SystemClock.uptimeMillis();
        state = CastState.PLAYING;
        callback.onSuccess();
    }

    public void playCast(ControlCallback callback) {
        if (noDevice(callback)) return;
        // since is reset only when not already playing. Resetting it while PLAYING would drop the
        // elapsed time and send the position back to positionMs.
        if (state != CastState.PLAYING) {
            since = SystemClock.uptimeMillis();
            state = CastState.PLAYING;
        }
        callback.onSuccess();
    }

    public void pauseCast(ControlCallback callback) {
        if (noDevice(callback)) return;
        // The position is frozen before the state changes, because position() adds elapsed time
        // only while PLAYING. Pausing twice keeps the same value.
        positionMs = position();
        state = CastState.PAUSED;
        callback.onSuccess();
    }

    public void stopCast(ControlCallback callback) {
        if (noDevice(callback)) return;
        // since is left unchanged here; playCast resets it before time counts again.
        positionMs = 0;
        state = CastState.STOPED;
        callback.onSuccess();
    }

    /** target is "HH:MM:SS". */
    public void seekCast(String target, ControlCallback callback) {
        if (noDevice(callback)) return;
        // A target that cannot be read parses to 0. Resetting since makes time count from the
        // target while playing; when paused, the position just jumps to it.
        positionMs = VMDate.fromTimeString(target);
        since = SystemClock.uptimeMillis();
        callback.onSuccess();
    }

    public void muteCast(boolean mute, ControlCallback callback) {
        if (noDevice(callback)) return;
        this.mute = mute;
        callback.onSuccess();
    }

    public void setVolumeCast(int volume, ControlCallback callback) {
        if (noDevice(callback)) return;
        this.volume = volume;
        callback.onSuccess();
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!polling) return;
            // Maps to AVTransport state names: PAUSED becomes PAUSED_PLAYBACK and STOPED becomes
            // STOPPED, while TRANSITIONING and PLAYING keep their names.
            String s = state == CastState.PAUSED ? "PAUSED_PLAYBACK" : state.name().replace("STOPED", "STOPPED");
            EventBus.getDefault().post(new ControlEvent(new AVTransportInfo(s, VMDate.toTimeString(position()), duration), new RenderingControlInfo(mute, volume)));
            // The runnable reposts itself, so events go on every second until polling is false or
            // removeCallbacks drops the pending run.
            main.postDelayed(this, 1000);
        }
    };

    public void initScreenCastCallback() {
        // The flag stops a second call from starting another post chain, which would double the
        // event rate.
        if (!polling) {
            polling = true;
            main.post(poll);
        }
    }

    public void unInitScreenCastCallback() {
        // Clearing the flag as well as removing callbacks also stops any run that still executes
        // from reposting itself.
        polling = false;
        main.removeCallbacks(poll);
    }
}
