/*
 * Checks the playback parameters with the server before any player screen opens, then sends the
 * user to the right player and closes itself. initView copies the ids from the launching intent
 * and picks the mode: a non-empty packageId means a video list, otherwise one asset given by
 * assetId. checkParams sends a GET to the validation endpoint with the app language. On a result
 * of 0 it starts TKCloudPlayerActivity for a list or TKPlayerCoursewareActivity for an asset,
 * passing the ids and the returned player configuration. The Tencent licence is registered
 * alongside, whatever the check returns.
 */
package com.obnovex.cloudplayer.corelibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.XtCloudPlayerFunction;
import com.obnovex.cloudplayer.corelibrary.entity.CheckParamsEntity;
import com.obnovex.cloudplayer.corelibrary.http.HttpUtils;
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;

import java.util.Locale;

public class TKCheckParamsActivity extends AppCompatActivity {

    private String companyId;        //企业ID
    private String playerId;          //播放器playerID
    private String packageId;        //视频列表ID
    private String userId;           //播放用户ID
    private String nickName;         //播放用户昵称
    private String assetId;          //视频课件ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tk_check);

        initView();

    }

    private void initView() {
        Intent intent = getIntent();
        companyId = intent.getStringExtra("companyId");
        playerId = intent.getStringExtra("playerId");
        packageId = intent.getStringExtra("packageId");
        userId = intent.getStringExtra("userId");
        nickName = intent.getStringExtra("nickName");
        assetId = intent.getStringExtra("assetId");

        // packageId is used whenever it is non-null and non-empty, even if assetId is also given.
        // Otherwise assetId is sent.
        if(packageId != null && !packageId.equals("")){
            checkParams(packageId, playerId, true);
        } else {
            checkParams(assetId, playerId, false);
        }

        // This runs whatever the validation outcome is. The listener only logs the licence result
        // code and reason.
        TXLiveBase.getInstance().setLicence(TKCheckParamsActivity.this, XtCloudPlayerFunction.getInstance().getTxLicenceUrl(), XtCloudPlayerFunction.getInstance().getTxLicenceKey());
        TXLiveBase.setListener(new TXLiveBaseListener() {
            @Override
            public void onLicenceLoaded(int result, String reason) {
                Log.i("onLicenceLoaded", ": result:" + result + ", reason:" + reason);
            }
        });
    }

    private void checkParams(String ID, String playerID, boolean isFromVideoList) {
        String language;
        // The language is sent as language-country, for example "zh-CN". A locale with no country
        // gives a trailing dash, as in "en-".
        Locale locale = MultiLanguageUtil.getAppLocale(this);
        language = locale.getLanguage() + "-" + locale.getCountry();

        String url;
        // isFromVideoList picks the query key: asset_id for a single asset, package_id for a list.
        // player_id is always sent.
        if (!isFromVideoList) {
            url = "https://api.example/vod/clientapi/media/valid?player_id=" + playerID + "&asset_id=" + ID;
        } else {
            url = "https://api.example/vod/clientapi/media/valid?player_id=" + playerID + "&package_id=" + ID;
        }

        HttpUtils.doHttpReqeust("GET", url,
                null, "v2", companyId , language, CheckParamsEntity.class,
                new HttpUtils.ObjectCallback<CheckParamsEntity>() {
                    @Override
                    public void onSuccess(CheckParamsEntity res) {
                        // Only a result of 0 counts as valid; any other value shows the server's
                        // msg in a toast. A null response opens nothing.
                        if (res != null) {
                            if (res.getResult() == 0) {
                                if (isFromVideoList) {
                                    Intent intent = new Intent(TKCheckParamsActivity.this, TKCloudPlayerActivity.class);
                                    intent.putExtra("companyId", companyId);
                                    intent.putExtra("playerId", playerId);
                                    intent.putExtra("packageId", packageId);
                                    intent.putExtra("userId", userId);
                                    intent.putExtra("nickName", nickName);
                                    intent.putExtra("playerConfig", res.getData().getPlayer());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(TKCheckParamsActivity.this, TKPlayerCoursewareActivity.class);
                                    intent.putExtra("companyId", companyId);
                                    intent.putExtra("playerId", playerId);
                                    intent.putExtra("assetId", assetId);
                                    intent.putExtra("userId", userId);
                                    intent.putExtra("nickName", nickName);
                                    intent.putExtra("playerConfig", res.getData().getPlayer());
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(TKCheckParamsActivity.this, res.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Both callbacks end by finishing, so the check screen closes whether a
                        // player opened, an error toast was shown, or the body was null.
                        finish();
                    }

                    @Override
                    public void onFaileure(int code, Exception ex) {
                        // On failure the screen closes without showing a message.
                        finish();
                    }

                });
    }

}
