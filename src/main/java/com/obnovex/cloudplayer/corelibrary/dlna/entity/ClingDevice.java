/*
 * Wraps a Cling Device with a selected flag for list display; the device is fixed when created and
 * the flag starts false.
 */
package com.obnovex.cloudplayer.corelibrary.dlna.entity;

import org.fourthline.cling.model.meta.Device;

public class ClingDevice {
    private final Device device;
    private boolean selected;

    public ClingDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
