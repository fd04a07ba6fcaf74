/*
 * Holds the discovered renderers and the one chosen for casting; ControlManager refuses commands
 * while that choice is null.
 */
package com.obnovex.cloudplayer.corelibrary.dlna.manager;

import com.obnovex.cloudplayer.corelibrary.dlna.entity.ClingDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();
    private final List<ClingDevice> clingDeviceList = new ArrayList<>();
    private ClingDevice currClingDevice;

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the backing list itself, so additions and removals by any caller are seen by every
     * other caller.
     */
    public List<ClingDevice> getClingDeviceList() {
        return clingDeviceList;
    }

    public ClingDevice getCurrClingDevice() {
        return currClingDevice;
    }

    public void setCurrClingDevice(ClingDevice device) {
        currClingDevice = device;
    }
}
