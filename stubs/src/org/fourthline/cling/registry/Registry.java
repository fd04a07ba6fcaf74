// Stand-in for Cling's org.fourthline.cling.registry.Registry: the remote devices found; no UPnP search runs here.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.List;

public class Registry {
    private final List<Device> remoteDevices = new ArrayList<>();

    public List<Device> getRemoteDevices() {
        return remoteDevices;
    }

    public void removeAllRemoteDevices() {
        remoteDevices.clear();
    }
}
