/*
 * Runs the local user's side of a spoken-answer assessment in a live room. acceptAss parses a
 * round message into shared fields, and isShowOralDialog uses them to decide whether the recording
 * card still has time left. The card's callbacks start recording, stop it and submit the audio
 * through onLocalRecord. The returned score is matched to a level, shown, broadcast to super users
 * and reported again through uploadOralData. All state sits on one lazily created object, and
 * reset drops it so the next getInstance starts with fresh fields.
 */
package com.zalnotra.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talmeno.fragment.WBFragment;
import com.talmeno.http.HttpHelp;
import com.talmeno.http.ResponseCallBack;
import com.talmeno.thirdpartysource.http.RequestParams;
import com.zalnotra.R;
import com.zalnotra.oralEvaluation.OralLoadingPopupWindow;
import com.zalnotra.oralEvaluation.OralPopupWindow;
import com.zalnotra.oralEvaluation.OralResultPopupWindow;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveVariable;
import com.rennelix.utils.TKUserUtil;
import com.zalnotra.tools.FunctionSetManage;
import com.zalnotra.tools.PermissionUtil;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.velmeren.room.TKRoomManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call setContext and setRootView before showing any popup. mContext is cast to Activity
 * throughout, and rootView anchors every popup shown here.
 */
public class OralUtil {

    /**
     * Must be an Activity, since permission requests, runOnUiThread and every popup cast it.
     */
    private Context mContext;


    /**
     * volatile so the unsynchronized read in getInstance sees a fully built object.
     */
    private static volatile OralUtil instance;

    /**
     * A second construction fails while an instance is registered, so no parallel copy with its
     * own state can be made through this constructor.
     */
    private OralUtil() {
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the object exists, and the inner
     * check stops two threads that both saw null from each building one.
     */
    public static OralUtil getInstance() {
        if (instance == null) {
            synchronized (OralUtil.class) {
                if (instance == null) {
                    instance = new OralUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Clears only the static reference. Objects already handed out keep their fields, and the next
     * getInstance builds a new one.
     */
    public void resetInstance() {
        instance = null;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Request code sent with every permission request in this class, so the activity's result
     * handler can match it.
     */
    public int REQUEST_CODED = 1000;

    /**
     * Filled from the message's type; sent as serverType to the evaluation service and as langtype
     * in the report.
     */
    public int type = 0;
    /**
     * Filled from the message's integer condition; sent as scoreCoeff for evaluation and as level
     * in the report.
     */
    public double condition;//评测系数
    /**
     * Score cut-offs, read as ascending. Exactly four turns on the five-level result popup, and an
     * empty list sends failures to the whiteboard instead of the retry dialog.
     */
    public List<Integer> fraction = new ArrayList<>();
    //评测结果及获取评分
    public double suggestedScore;
    //评测的题目
    public String content;
    //评测题目id
    public int evaluationId;
    //音频路径
    public String filePath;
    //评测模式
    public int evalMode;

    /**
     * Only the value "start" makes acceptAss record the start time.
     */
    public String status = "";//start 开始

    public CountDownTimer cdTimer;
    private WBFragment wbFragment;

    public int oralVoiceId;
    public int oralResultOkId;

    /**
     * Shared by both uploadOralData overloads. onLocalRecord sets it to 0, so each submission gets
     * at most three report attempts.
     */
    public int retryTime = 0;// 重试次数，达到3之前，重试上传
    private View rootView;
    /**
     * True once the resubmit dialog has been offered this round, so a later failure only shows a
     * toast. Cleared by isShowOralDialog and reset.
     */
    public boolean isEv = false;
    /**
     * Set when the round is submitted or times out; while it is true, isShowOralDialog keeps the
     * card hidden. acceptAss clears it for the next round.
     */
    public boolean isCommit = false;

    public SoundPool soundPool = null;
    /**
     * Not set in this class. clickPermission opens app settings only when this is true and the
     * system will no longer ask.
     */
    public boolean isGrantDenied = false;
    public boolean isOpenAudio = false;
    public boolean isOralIng = false;
    public boolean isModifyAudioStatus = false;
    public int beforeAudioStatus = -1;
    public boolean isNeedCheck = false;

    public void setWbFragment(WBFragment wbFragment) {
        this.wbFragment = wbFragment;
    }

    public long lastTime;
    /**
     * Ends the session by clearing flags, cancelling the timer, releasing the sound pool and
     * dropping the singleton. Fields such as content, fraction and filePath are not cleared; they
     * stay on the discarded object.
     */
    public void reset(){
        isCommit = false;
        isEv = false;
        isOralIng = false;
        isModifyAudioStatus = false;
        oralVoiceId = 0;
        oralResultOkId = 0;
        if (cdTimer != null) {
            cdTimer.cancel();
            cdTimer = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        resetInstance();
    }

    //发送评测结果
    private void sendResult(double result){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result",result);
            jsonObject.put("id",TKUserUtil.mySelf().getPeerId());
            jsonObject.put("nickName",TKUserUtil.mySelf().getNickName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TKRoomManager.getInstance().pubMsg("SpeechAssessmentResult", "SpeechAssessmentResult" + "_" + TKUserUtil.mySelf().getPeerId(), "__allSuperUsers", jsonObject.toString(), true, "SpeechAssessment", null);

    }

    //评测失败弹框
    private void ShowOralEvFailDialog() {
        Tools.showOralFailDialog(mContext,R.string.oral_commit_again, mContext.getString(R.string.oral_commit_fail_tip), (dialog) -> {
            onLocalRecord(condition, type, filePath, content, 0);
        });
    }

    //检查并申请权限
    public void checkOralPermission(){

        if (Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (FunctionSetManage.getInstance().isHidePermissionDialog()){
                    //申请存储和录音权限
                    ActivityCompat.requestPermissions((Activity) mContext,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                            REQUEST_CODED);
                }else {
                    //提示弹窗
                    Tools.showPermissionDialog(mContext, mContext.getString(R.string.tk_permission_storage_desc) + "\n\n" + mContext.getString(R.string.tk_permission_micphone_desc), (dialog) -> {
                        dialog.dismiss();
                        //申请存储和录音权限
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                                REQUEST_CODED);
                    });
                }

            }
        } else {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (FunctionSetManage.getInstance().isHidePermissionDialog()){
                    //申请媒体音频和录音权限
                    ActivityCompat.requestPermissions((Activity) mContext,
                            new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO},
                            REQUEST_CODED);
                }else {
                    //提示弹窗
                    Tools.showPermissionDialog(mContext, mContext.getString(R.string.tk_permission_storage_desc) + "\n\n" + mContext.getString(R.string.tk_permission_micphone_desc), (dialog) -> {
                        dialog.dismiss();
                        //申请媒体音频和录音权限
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO},
                                REQUEST_CODED);
                    });
                }
            }
        }


        // This runs as soon as the request has been started, before any answer arrives. It
        // therefore hides the card's permission prompt only if everything was already granted.
        if (hasOralPermission()) {
            OralPopupWindow.getInstance().showOrHidePermission(false);
        }
    }

    /**
     * Uses the same permission sets as checkOralPermission. Returns true only when every
     * permission in the set for this API level is granted.
     */
    public boolean hasOralPermission() {

        if (Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
               return  false;
            }
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return true;
        }

    }

    /**
     * True when a required permission is denied and shouldShowRequestPermissionRationale returns
     * false. Android also returns false before the first request, which is why clickPermission
     * pairs this with isGrantDenied before opening app settings.
     */
    public boolean isShowSettingPermission() {
        boolean write = false;
        boolean read = false;
        boolean record = false;
        boolean readMedia = false;

        boolean isDenied = false;
        if (Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //已经不再提示
                    write = true;

                }
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    //已经不再提示
                    read = true;
                }
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                        Manifest.permission.RECORD_AUDIO)) {
                    //已经不再提示
                    record = true;
                }
            }

            if (write || read || record) {
                isDenied = true;
            }
        } else {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_AUDIO) ==
                    PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                        Manifest.permission.READ_MEDIA_AUDIO)) {
                    //已经不再提示
                    readMedia = true;
                }
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                        Manifest.permission.RECORD_AUDIO)) {
                    //已经不再提示
                    record = true;
                }
            }

            if (readMedia || record) {
                isDenied = true;
            }
        }


        return isDenied;
    }

    //上传文件
    public void onLocalRecord(Double scoreCoeff, int serverType, String filepath, String refText, int source) {
        retryTime = 0;
        String url = TkLiveVariable.getInstance().getBaseUrl() + "/client/ui/v1/audioFileEvaluation";
        RequestParams params = new RequestParams();
        params.put("companyId", TkLiveInfo.getInstance().getCompanyid());
        params.put("serial", TkLiveInfo.getInstance().getSerial());
        params.put("userId", TKUserUtil.mySelf().getPeerId());
        params.put("userName", TKUserUtil.mySelf().getNickName());
        params.put("serverType", serverType);
        params.put("evalMode", evalMode);
        params.put("scoreCoeff", scoreCoeff);
        params.put("refText", refText);
        params.put("source", source);
        try {
            // A missing audio file ends the submission here with a toast, before any request is
            // sent, and the loading popup is closed.
            params.put("voicefile", new File(filepath), "multipart/form-data");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            OralLoadingPopupWindow.getInstance().dismiss();
            TKToast.customToast(mContext, mContext.getResources().getString(R.string.oral_commit_per_fail));
            return;
        }
       long time = System.currentTimeMillis();
        params.put("ts",time);
        HttpHelp.getInstance().postSign(url,TkLiveInfo.getInstance().getSerial(),TKUserUtil.mySelf_peerId(),time,params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject jsonObject) {

                // optInt gives 0 when result is missing, so such a reply counts as success and
                // goes on to the data check.
                int result = jsonObject.optInt("result");


                if (result == 0) {

                    OralLoadingPopupWindow.getInstance().dismiss();

                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        // optDouble gives NaN when SuggestedScore is absent. NaN fails every
                        // comparison below, so no level is shown, but the report is still
                        // uploaded.
                        suggestedScore = data.optDouble("SuggestedScore");
                        // Levels come from half-open bands. With fraction [60, 70, 80, 90], a
                        // score of 59 gives level 1, 75 gives level 3 (70 ≤ 75 < 80), and 90 or
                        // more gives level 5.
                        if (fraction != null && fraction.size() == 4) {
                            if (suggestedScore < fraction.get(0)) {
                                showOralResult(1, suggestedScore);
                            } else if (suggestedScore < fraction.get(1) && suggestedScore >= fraction.get(0)) {
                                showOralResult(2, suggestedScore);
                            } else if (suggestedScore < fraction.get(2) && suggestedScore >= fraction.get(1)) {
                                showOralResult(3, suggestedScore);
                            } else if (suggestedScore < fraction.get(3) && suggestedScore >= fraction.get(2)) {
                                showOralResult(4, suggestedScore);
                            } else if (suggestedScore >= fraction.get(3)) {
                                showOralResult(5, suggestedScore);
                            }
                            uploadOralData(evaluationId, suggestedScore, new File(filepath));

                        } else {
                            // Any threshold count other than four skips the result popup. The
                            // score goes to the whiteboard with flag 1 and to the report that
                            // carries prompt, duration and coefficient.
                            if (wbFragment != null)
                                wbFragment.uploadAssessmentResult(1, suggestedScore);
                            uploadOralData(suggestedScore);
                        }
                    } else {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the UI thread, where the dialog or toast is shown.
                                // With an empty fraction, the whiteboard gets 0, 0 and no resubmit
                                // is offered.
                                if (fraction.isEmpty()) {
                                    if (wbFragment != null) {
                                        wbFragment.uploadAssessmentResult(0, 0);
                                    }
                                    return;
                                }
                                // The first failure in a round offers a resubmit; later ones only
                                // show a toast until isShowOralDialog clears isEv.
                                if (!isEv) {
                                    ShowOralEvFailDialog();
                                    isEv = true;
                                } else {
                                    TKToast.customToast(mContext, mContext.getResources().getString(R.string.oral_commit_redo_fail));
                                }
                            }
                        });
                    }


                } else {
                    // A non-zero result follows the same failure rules as a missing data object.
                    OralLoadingPopupWindow.getInstance().dismiss();
                    if (fraction.isEmpty()) {
                        if (wbFragment != null)
                            wbFragment.uploadAssessmentResult(0, 0);
                        return;
                    }
                    if (!isEv) {
                        ShowOralEvFailDialog();
                        isEv = true;
                    } else {
                        TKToast.customToast(mContext, mContext.getResources().getString(R.string.oral_commit_redo_fail));
                    }
                }
            }

            @Override
            public void failure(int statusCode, Throwable throwable, JSONObject error_response) {
                // A transport failure is handled the same way as a rejected result.
                OralLoadingPopupWindow.getInstance().dismiss();
                if (fraction.isEmpty()) {
                    if (wbFragment != null)
                        wbFragment.uploadAssessmentResult(0, 0);
                    return;
                }
                if (!isEv) {
                    ShowOralEvFailDialog();
                    isEv = true;
                } else {
                    TKToast.customToast(mContext, mContext.getResources().getString(R.string.oral_commit_redo_fail));
                }
            }
        });
    }

    //展示评测结果
    public void showOralResult(int level, double score) {
        OralResultPopupWindow.getInstance().setLevel(level);
        OralResultPopupWindow.getInstance().setActicity((Activity) mContext);
        OralResultPopupWindow.getInstance().showPopupWindow(rootView);
        sendResult(score);
        if (soundPool == null){
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        soundPool.play(oralResultOkId, 1, 1, 1, 0, 1);
    }

    //thirdPartners上传数据
    public void uploadOralData(int evaluationId, double score, File file) {
        String url = TkLiveVariable.getInstance().getBaseUrl() + "/ClientAPI/submitEvaluationInfo";
        RequestParams params = new RequestParams();
        params.put("companyid", TkLiveInfo.getInstance().getCompanyid());
        params.put("serial", TkLiveInfo.getInstance().getSerial());
        params.put("userid", TKUserUtil.mySelf().getPeerId());
        params.put("username", TKUserUtil.mySelf().getNickName());
        params.put("evaluationid", evaluationId);
        params.put("score", score);
        if (file != null) {
            try {
                params.put("voicefile", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject object) {
                try {
                    // getInt throws when result is absent; that case is only logged and never
                    // retried.
                    if (object.getInt("result") == 0) {
                        Log.i("uploadOralData", "success");
                    } else {
                        Log.i("uploadOralData", "fail" + object + "---statusCode=" + statusCode);
                        // Retries rebuild the report from the suggestedScore and filePath fields,
                        // not from this call's arguments. Starting from 0, failures raise
                        // retryTime to 1 and 2, which retry, then to 3, which stops, giving three
                        // attempts in all.
                        retryTime++;
                        if (retryTime < 3) {
                            uploadOralData(evaluationId, suggestedScore, new File(filePath));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, Throwable throwable, JSONObject error_response) {
                retryTime++;
                if (retryTime < 3) {
                    uploadOralData(evaluationId, suggestedScore, new File(filePath));
                }

            }
        });


    }

    //thirdPartners上传数据
    public void uploadOralData(double score) {
        String url = TkLiveVariable.getInstance().getBaseUrl() + "/ClientAPI/submitEvaluationInfo";


        RequestParams params = new RequestParams();
        params.put("companyid", TkLiveInfo.getInstance().getCompanyid());
        params.put("serial", TkLiveInfo.getInstance().getSerial());
        params.put("userid", TKUserUtil.mySelf().getPeerId());
        params.put("username", TKUserUtil.mySelf().getNickName());
        params.put("score", score);
        params.put("langtype", type);
        params.put("content", content);
        params.put("duration", remainTime);
        params.put("score", score);
        params.put("type", 1);
        params.put("level", condition);

        HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject object) {
                try {
                    if (object.getInt("result") == 0) {
                        Log.i("uploadOralData" + 1, "success");
                    } else {
                        Log.i("uploadOralData" + 1, "fail" + object + "---statusCode=" + statusCode);
                        // Shares retryTime with the other overload, so the same three-attempt cap
                        // applies.
                        retryTime++;
                        if (retryTime < 3) {
                            uploadOralData(suggestedScore);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, Throwable throwable, JSONObject error_response) {
                retryTime++;
                if (retryTime < 3) {
                    uploadOralData(suggestedScore);
                }
            }
        });


    }

    //开始录音
    public void doRecord() {
        if (wbFragment != null){
            // Tells the whiteboard that recording has begun.
            wbFragment.startAssessmentResult(1);
        }
        TKRoomManager.getInstance().stopAudioRecording();
        String audioName = System.currentTimeMillis() + ".mp3";
        TKRoomManager.getInstance().startAudioRecording(mContext.getExternalFilesDir("audio") + "/" + audioName, true, false);
        filePath = mContext.getExternalFilesDir("audio") + "/" + audioName;
    }

    //重录提示框
    public void showRedoDialog() {
        Tools.showOralRedoDialog(mContext, R.string.oral_tips, mContext.getString(R.string.oral_redo_tips), (dialog) -> {
            doRecord();
        });
    }

    //接收评测数据
    public void acceptAss(String message, long time) {
        isCommit = false;
        try {
            JSONObject jsonObject = new JSONObject(message);
            status = jsonObject.getString("status");
            if (soundPool == null){
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            }
            // Both sounds are loaded on every message. isShowOralDialog and showOralResult play
            // them by these ids.
            oralVoiceId = soundPool.load(mContext, R.raw.readygo, 1);
            oralResultOkId = soundPool.load(mContext, R.raw.result_ok, 1);
            remainTime = jsonObject.getInt("time");
            type = jsonObject.getInt("type");
            content = jsonObject.getString("content");
            // Read as an integer, although the field is a double.
            condition = jsonObject.getInt("condition");
            JSONArray jsonArray = jsonObject.getJSONArray("fraction");
            // Replaces the previous round's thresholds instead of appending to them.
            fraction.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                int itemScore = jsonArray.getInt(i);
                fraction.add(itemScore);

            }
            evaluationId = jsonObject.getInt("evaluationid");
            evalMode = jsonObject.getInt("evalMode");
            // Only a start message records the start time that, together with remainTime, gives
            // the time left. It then publishes an UpdateTime message to the user's own peer id.
            if (status != null && status.equals("start")) {
                oralTime = time;
                Log.i("oralTime", oralTime + "--remainTime=" + remainTime + "--content=" + content + "--fraction=" + jsonArray.toString());
                Log.i("oralTime", message);
                TKRoomManager.getInstance().pubMsg("UpdateTime", "UpdateTime", TKUserUtil.mySelf().getPeerId(), new JSONObject(), false, null, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Round length from the message's time field. It is multiplied by 1000 for the countdown and
     * sent as duration.
     */
    public long remainTime;
    /**
     * The time passed in with the start message; isShowOralDialog measures elapsed time from it.
     */
    public long oralTime;

    /**
     * Rebuilds the recording card: dismisses any card already showing, wires the callbacks to this
     * object, and shows the permission prompt when required permissions are missing.
     */
    public void showOralDialog() {
        if (OralPopupWindow.getInstance().isShowing()) {
            OralPopupWindow.getInstance().dismiss();
        }
        OralPopupWindow.getInstance().setActivity((Activity) mContext);
        OralPopupWindow.getInstance().setCallback(new OralPopupWindow.OralCallback() {

            @Override
            public void clickRedo() {
                // Taps within a second of the last accepted tap are ignored.
                if (doubleClick()) return;
                showRedoDialog();
            }

            @Override
            public void clickSubmit() {
                // Submit ends the round as the timeout does: the card closes and what was recorded is sent once.
                timeout();
            }

            @Override
            public void readygoEnd() {
                // After the ready-go intro, the full round is counted down. Recording starts only
                // when permissions are granted; otherwise the countdown runs but nothing is
                // recorded.
                if (remainTime > 0) {
                    OralPopupWindow.getInstance().startCountTime(remainTime * 1000L);
                }
                if (hasOralPermission()){
                    doRecord();
                }

            }

            @Override
            public void timeout() {
                // isCommit is set first, so a later isShowOralDialog will not reopen the card
                // after submit.
                isCommit = true;
                closeAllORalPop();
                TKRoomManager.getInstance().stopAudioRecording();
                // Until a round message and a recording have set them, content and filePath are
                // null, and then nothing is sent.
                if (content != null && filePath != null) {
                    OralLoadingPopupWindow.getInstance().setActivity((Activity) mContext);
                    OralLoadingPopupWindow.getInstance().showPopupWindow(rootView);
                    onLocalRecord(condition, type, filePath, content, 0);
                } else {
                    TKToast.customToast(mContext, mContext.getResources().getString(R.string.oral_commit_per_fail));
                }
            }

            @Override
            public void clickPermission() {
                // Goes to app settings only after an earlier denial where the system will no
                // longer prompt; otherwise it asks again in the app.
                if (isGrantDenied && isShowSettingPermission()) {
                    mContext.startActivity(PermissionUtil.getAppDetailSettingIntent(mContext));
                }else {
                    checkOralPermission();
                }
            }
        });
        OralPopupWindow.getInstance().showOrHidePermission(!hasOralPermission());
        OralPopupWindow.getInstance().showPopupWindow(rootView);

    }

    //关闭所有弹窗
    public void closeAllORalPop() {
        Tools.HideralRedoDialog();
        Tools.HideralFailDialog();
        OralPopupWindow.getInstance().dismiss();
        OralResultPopupWindow.getInstance().dismiss();
    }

    /**
     * Example: with lastTime 5000, a tap at 5600 is rejected and lastTime stays 5000; a tap at
     * 6200 is accepted and sets lastTime to 6200.
     */
    public boolean doubleClick() {

        if (System.currentTimeMillis() - lastTime < 1000) {
            return true;
        }
        lastTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Computes time left as remainTime - (time - oralTime). Returns true only when time is left
     * and the round is not committed, after the card is shown. Example: remainTime 60, oralTime
     * 100 and time 105 give 55 left; 5 elapsed is at least 2, so the intro is skipped and the
     * countdown starts at (55 + 2) * 1000 = 57000.
     */
    public boolean isShowOralDialog(long time) {
        if((remainTime - (time-oralTime)) > 0){
            // Per-round flags are reset whenever time is left, even if the card then stays hidden.
            isModifyAudioStatus = false;
            isEv = false;
            long localTime = remainTime - (time-oralTime);
            if (!isCommit){
                showOralDialog();
                OralPopupWindow.getInstance().setOrigTime(localTime + "s");
                OralPopupWindow.getInstance().setContent(content);
                if ((time - oralTime) >= 2) {
                    OralPopupWindow.getInstance().skipReadyGo();
                    if (localTime > 0) {
                        OralPopupWindow.getInstance().startCountTime((localTime + 2) * 1000L);
                    }
                } else {
                    // With less than 2 elapsed, the intro plays with the ready sound, and
                    // readygoEnd later starts the full countdown.
                    soundPool.play(oralVoiceId, 1, 1, 1, 0, 1);
                }
            }else {
                return false;
            }

        return true;
    }else {
        return false;
        }
    }
}
