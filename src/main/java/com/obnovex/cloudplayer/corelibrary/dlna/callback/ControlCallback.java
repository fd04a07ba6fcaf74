/*
 * Reports the result of a device control action: success, or an error code with a message.
 */
package com.obnovex.cloudplayer.corelibrary.dlna.callback;

public interface ControlCallback {
    void onSuccess();

    void onError(int code, String msg);
}
