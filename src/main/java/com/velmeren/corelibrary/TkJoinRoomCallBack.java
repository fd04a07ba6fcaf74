/*
 * Holds one process-wide receiver for two families of MeetingNotify and JoinmeetingCallBack
 * events. It forwards class dismiss, left-room and join-complete events to the one registered
 * TkJoinRoomListener and ignores the other events. callBack turns a join result code into a
 * localized message and toasts it on the stored Activity. setActivity must therefore run before
 * any callBack whose code produces a message, or the string lookup dereferences null.
 */
package com.velmeren.corelibrary;

import android.app.Activity;
import android.text.TextUtils;

import com.rennelix.interfaces.JoinmeetingCallBack;
import com.rennelix.interfaces.MeetingNotify;
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils;
import com.zalnotra.tools.TKToast;

public class TkJoinRoomCallBack implements MeetingNotify, JoinmeetingCallBack {
    /**
     * Only one listener at a time; setting a new one replaces the old, and while it is null
     * forwarded events are dropped.
     */
    private TkJoinRoomListener tkJoinRoomListener;
    private static volatile TkJoinRoomCallBack mInstance = null;
    /**
     * Throws if an instance already exists, so only getInstance can create it.
     */
    private TkJoinRoomCallBack() {
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }
    /**
     * The singleton keeps this Activity referenced until it is replaced.
     */
    private Activity activity;

    public static TkJoinRoomCallBack getInstance() {
        if (mInstance == null) {
            synchronized (TkJoinRoomCallBack.class) {
                if (mInstance == null) {
                    mInstance = new TkJoinRoomCallBack();
                }
            }
        }
        return mInstance;
    }
    public void setActivity(Activity activity){
        this.activity= activity;
    }
    @Override
    public void onCameraDidOpenError() {

    }

    @Override
    public void onClassBegin() {

    }

    @Override
    public void onClassDismiss() {
        if(tkJoinRoomListener!=null){
            tkJoinRoomListener.onClassDismiss();
        }
    }

    @Override
    public void onEnterRoomFailed(int i, String s) {

    }

    @Override
    public void onKickOut(int i, String s) {

    }

    @Override
    public void onOpenEyeProtection(boolean b) {

    }

    @Override
    public void onWarning(int i) {

    }

    @Override
    public void onLeftRoomComplete() {
        LocalNotifyUtils.isInClass = false;
        if(null!=tkJoinRoomListener){
            tkJoinRoomListener.onLeftRoomComplete();
        }
    }
    @Override
    public void joinRoomComplete() {
        LocalNotifyUtils.isInClass = true;
        if(null!=tkJoinRoomListener){
            tkJoinRoomListener.joinRoomComplete();
        }
    }

    @Override
    public void callBack(int nRet) {
        // An empty message means no toast; codes 0, 23, 64, 100 and 152 keep it empty.
        String errorMessage = "";
        switch (nRet) {
            case 0:
                break;
            case 23:
                break;
            case 63:
                errorMessage = activity.getString(R.string.checkmeeting_error_63);
                break;
            case 64:
                break;
            case 100:
                break;
            case 152:
                break;
            case 4008:
            // Four codes share the message resource named for 4008.
            case 4012:
            case 4110:
            case 1002:
                errorMessage = activity.getString(R.string.checkmeeting_error_4008);
                break;
            case 4007:
                errorMessage = activity.getString(R.string.checkmeeting_error_4007);
                break;
            case 3001:
                errorMessage = activity.getString(R.string.checkmeeting_error_3001);
                break;
            case 3002:
                errorMessage = activity.getString(R.string.checkmeeting_error_3002);
                break;
            case 3003:
                errorMessage = activity.getString(R.string.checkmeeting_error_3003);
                break;
            case 3004:
                errorMessage = activity.getString(R.string.checkmeeting_error_3004);
                break;
            // Code 101 uses the resource named checkmeeting_error_5005.
            case 101:
                errorMessage = activity.getString(R.string.checkmeeting_error_5005);
                break;
            case 4109:
                errorMessage = activity.getString(R.string.checkmeeting_error_4109);
                break;
            case 4103:
                errorMessage = activity.getString(R.string.checkmeeting_error_4103);
                break;
            // These codes all show the waiting-for-network message.
            case -2:
            case 3:
            case 11:
            case 801:
            case 802:
                errorMessage = activity.getString(R.string.WaitingForNetwork);
                break;
            case 4112:
                errorMessage = activity.getString(R.string.checkmeeting_error_4112);
                break;
            case 4020:
                errorMessage = activity.getString(R.string.checkmeeting_error_4020);
                break;
            case 4113:
                errorMessage = activity.getString(R.string.checkmeeting_error_4113);
                break;
            case -1:// 没获取房间信息
                errorMessage = activity.getString(R.string.getroommessageerror);

                break;
            case 1502:
                errorMessage = activity.getString(R.string.checkmeeting_error_1502);
                break;
            case 4116:
                errorMessage = activity.getString(R.string.error_4116);
                break;
            default:
                // Any unlisted code is formatted into the contact message, so for example 9999
                // appears in the text shown.
                errorMessage = activity.getString(R.string.please_contact_customer, nRet);
                break;
        }
        // Toasts only when some case above set a message.
        if (!TextUtils.isEmpty(errorMessage)){
            TKToast.showToast(activity, errorMessage);
        }
    }

    public void setTkJoinRoomListener(TkJoinRoomListener tkJoinRoomListener){
        this.tkJoinRoomListener=tkJoinRoomListener;
    }
}
