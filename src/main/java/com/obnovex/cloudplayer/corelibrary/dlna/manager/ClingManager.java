/*
 * A single shared instance owns a Cling Registry and copies its remote devices into
 * DeviceManager's device list. After every change it posts a DeviceEvent on EventBus so that
 * subscribers can redraw. startClingService or getRegistry creates the registry on first need.
 * stopClingService drops it and clears the list and the current device, so a later getRegistry
 * builds a new one. The instance also holds the RemoteItem chosen for casting.
 */
package com.obnovex.cloudplayer.corelibrary.dlna.manager;

import com.obnovex.cloudplayer.corelibrary.dlna.entity.ClingDevice;
import com.obnovex.cloudplayer.corelibrary.dlna.entity.RemoteItem;
import com.obnovex.cloudplayer.corelibrary.dlna.event.DeviceEvent;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.registry.Registry;
import org.greenrobot.eventbus.EventBus;

/** Holds the UPnP registry; found renderers go into DeviceManager and a DeviceEvent is posted. */
public class ClingManager {
    private static final ClingManager INSTANCE = new ClingManager();
    private Registry registry;
    private RemoteItem remoteItem;

    public static ClingManager getInstance() {
        return INSTANCE;
    }

    public void startClingService() {
        if (registry == null) {
            registry = new Registry();
        }
        refreshDevices();
    }

    public void stopClingService() {
        registry = null;
        DeviceManager.getInstance().getClingDeviceList().clear();
        DeviceManager.getInstance().setCurrClingDevice(null);
        EventBus.getDefault().post(new DeviceEvent());
    }

    /** Mirrors the registry's renderers into DeviceManager. */
    public void refreshDevices() {
        DeviceManager.getInstance().getClingDeviceList().clear();
        // The list is rebuilt from scratch, so devices no longer in the registry drop out; after
        // stopClingService this goes through getRegistry and creates a new registry.
        for (Device device : getRegistry().getRemoteDevices()) {
            DeviceManager.getInstance().getClingDeviceList().add(new ClingDevice(device));
        }
        EventBus.getDefault().post(new DeviceEvent());
    }

    public Registry getRegistry() {
        if (registry == null) {
            registry = new Registry();
        }
        return registry;
    }

    public RemoteItem getRemoteItem() {
        return remoteItem;
    }

    public void setRemoteItem(RemoteItem remoteItem) {
        this.remoteItem = remoteItem;
    }
}
