/*
 * An immutable pair of a renderer's mute flag and volume; the volume is kept as given, with no
 * range check.
 */
package com.obnovex.cloudplayer.corelibrary.dlna.entity;

public class RenderingControlInfo {
    private final boolean mute;
    private final int volume;

    public RenderingControlInfo(boolean mute, int volume) {
        this.mute = mute;
        this.volume = volume;
    }

    public boolean isMute() {
        return mute;
    }

    public int getVolume() {
        return volume;
    }
}
