/*
 * Lists room and class events as default methods with empty bodies. An implementer overrides only
 * the events it cares about, and every other event is dropped without notice. Failure events carry
 * an int result and a message.
 */
package com.rennelix.interfaces;

public interface MeetingNotify {

    //class ends
    default void onClassDismiss(){}

    //enter room success
    default void joinRoomComplete(){}

    //enter room failure
    default void onEnterRoomFailed(int result, String msg) {}

    //users leave room
    default void onLeftRoomComplete() {}

    //on warning
    default void onWarning(int warningType) {}

    //on kicked out
    default void onKickOut(int result, String msg) {}

    //Access to the camera failed
    default void onCameraDidOpenError() {}

    //close or open eye protection
    default void onOpenEyeProtection(boolean isOpen) {}

    //Class starts
    default void onClassBegin(){}
}
