package com.obnovex.cloudplayer.corelibrary.dlna.event;

/** Posted when the list of found devices changes. */
public class DeviceEvent {
}
