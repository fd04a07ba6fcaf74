package com.rennelix.ui.activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.TKLiveUISDK.R;
import com.talmeno.http.ResponseCallBack;
import com.talmeno.thirdpartysource.http.RequestParams;
import com.rennelix.entity.PlaybackHistoryBean;
import com.rennelix.net.HttpHelp;
import com.rennelix.room.TkLiveEngine;
import com.rennelix.room.TkLiveVariable;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.AsyncProducerClient;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.AsyncProducerConfig;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.common.LogContent;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.common.LogItem;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.errors.ProducerException;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.util.NetworkUtils;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.v20201016.models.LogItems;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.v20201016.models.SearchLogRequest;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.v20201016.models.SearchLogResponse;
import com.rennelix.thirdpartysource.tencentcloudapi.common.AbstractModel;
import com.rennelix.thirdpartysource.tencentcloudapi.common.JsonResponseModel;
import com.rennelix.thirdpartysource.tencentcloudapi.common.Sign;
import com.rennelix.thirdpartysource.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.rennelix.thirdpartysource.tencentcloudapi.common.http.HttpUtils;
import com.zalnotra.tools.TKToast;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.ViewModelInterfaces.RenneLixViewInterface;
import com.rennelix.utils.VMDate;
import com.velmeren.room.TKPlayBackManager;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import thirdpatry.gson.Gson;
import thirdpatry.gson.reflect.TypeToken;

public class RenneLixActivity extends BaseLiveClassActivity implements RenneLixViewInterface, View.OnClickListener {

	/**
	 * 上传回放播放行为
	 */
	public void uploadLog(String assestId,String userid,String packageId,String endTime){
		Log.i("uploadLog",endTime);
		if (!HttpUtils.isNetConnection(RenneLixActivity.this)){
			TKToast.showToast(RenneLixActivity.this, this.getString(R.string.tklive_net_disable));
			return;
		}

		if (TextUtils.isEmpty(userid)){
			userid = UUID.randomUUID().toString();
			TkLiveVariable.userid = userid;
		}

		final AsyncProducerConfig config = new AsyncProducerConfig(this,
				"ap-guangzhou.cls.tencentcs.com", // log service host
				"YOUR_SECRET_ID",  // secret id
				"YOUR_SECRET_KEY",       // secret key
				"", // optional, default null; if your identity has temporary permissions, set the securityToken for this field
				NetworkUtils.getLocalMachineIP() // optional, default null; save the source IP for your log, log service provides CreateIndex values to perform group search
		);
		final AsyncProducerClient client = new AsyncProducerClient(config);
		List<LogItem> logGroup = new ArrayList<LogItem>();
		Long millis = System.currentTimeMillis();
		int logTime = (int) (millis / 1000);
		LogItem item = new LogItem(logTime);
		item.PushBack(new LogContent("assestId", assestId));
		item.PushBack(new LogContent("packageId", packageId));
		item.PushBack(new LogContent("userId", userid));
		item.PushBack(new LogContent("endTime", endTime));
		item.PushBack(new LogContent("type", "3"));
		item.PushBack(new LogContent("createTime", millis+""));
		item.PushBack(new LogContent("dateDays", VMDate.long2DateYMD(millis)));
		item.PushBack(new LogContent("dot", VMDate.long2DateOnlyHour(millis)));
		logGroup.add(item);
		try {
			// put log into log service
			client.putLogs("YOUR_CLS_TOPIC_ID", logGroup, result -> Log.i("putLogs",result.toString()));
			client.close();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ProducerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取上次回放瞬间
	 */
	public void getAuthAndTime(String assestId,String userId,String packageId){
		if (!HttpUtils.isNetConnection(RenneLixActivity.this)){
			TKToast.showToast(RenneLixActivity.this, this.getString(R.string.tklive_net_disable));
			return;
		}
		long endTime = System.currentTimeMillis();
		SearchLogRequest searchReq = new SearchLogRequest();
		searchReq.setTopicId("YOUR_CLS_TOPIC_ID");
		searchReq.setFrom(0L);
		//得到endTime
		searchReq.setTo(endTime);
		searchReq.setQuery("* | SELECT " +
				"assestId," +
				"packageId," +
				"userId," +
				"endTime," +
				"createTime " +
				" where   type = 3 and assestId =  '"+assestId+"' and userId = '"+userId+"' and packageId = "+packageId+" order by createTime desc offset  0 limit 1");

		System.out.println("------------------------------");
		String reqTimeStamp = "";
		byte[] emptyByte = reqTimeStamp.getBytes(StandardCharsets.UTF_8);
		String objectString = AbstractModel.toJsonString(searchReq);
		byte[] contentByte = objectString.getBytes(StandardCharsets.UTF_8);
		RequestParams params = new RequestParams();
		params.put("action", "SearchLog");
		params.put("contentType", "application/json");
		params.put("method","POST");
		try {
			params.put("payload", Sign.sha256Hex(contentByte));
		} catch (TencentCloudSDKException e) {
			e.printStackTrace();
		}


		HttpHelp.getInstance().sendPostWithJson("https://"+TkLiveEngine.webServer+"/ClientAPI/getLogToken",params, new ResponseCallBack() {
			@Override
			public void success(int code, JSONObject data) {
				try {
					JSONObject jsonObject = data.optJSONObject("data");
					HttpUtils.searchLogReqeust(jsonObject.optString("authorization"),jsonObject.optString("timestamp"),assestId,userId,packageId,endTime,new HttpUtils.StringCallback() {
						@Override
						public void onSuccess(String jsonBody) {
							Type jsonType = new TypeToken<JsonResponseModel<SearchLogResponse>>() {
							}.getType();
							JsonResponseModel<SearchLogResponse> jsonResponseModel = new Gson().fromJson(jsonBody, jsonType);
							if (jsonResponseModel != null&&jsonResponseModel.response != null){
								if (jsonResponseModel.response.getAnalysisResults() != null &&jsonResponseModel.response.getAnalysisResults().length>0){
									LogItems[] logItemsData = jsonResponseModel.response.getAnalysisResults();
									final com.rennelix.thirdpartysource.tencentcloudapi.cls.v20201016.models.LogItem[] logs = logItemsData[0].getData();
									if (logs != null&&logs.length>0){
										for (int i = 0;i<logs.length;i++){
											if (logs[i].getKey().equals("endTime")){
												TKPlayBackManager.getInstance().seekPlayback(startPlayBackTime+(Integer.parseInt(logs[i].getValue())*1000));
												TKPlayBackManager.getInstance().resumePlayBack();
												final int finalI = i;
												RenneLixActivity.this.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														long timestamp = startPlayBackTime+(Integer.parseInt(logs[finalI].getValue())*1000L);
														RenneLixModelManager.getInstance().imTimeIndex = (int)(timestamp - startPlayBackTime)/ RenneLixModelManager.timeBtween;
														RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime,RenneLixModelManager.getInstance().imTimeIndex,timestamp);
													}
												});
												break;
											}
										}
									}else {
										PlaybackHistoryBean playbackHistoryBean = searchLocalPlaybackHistory(assestId,userId,packageId,endTime);
										if (playbackHistoryBean != null&&playbackHistoryBean.getEndTime() != null&&!playbackHistoryBean.getEndTime().equals("")){
											TKPlayBackManager.getInstance().seekPlayback(startPlayBackTime+(Integer.parseInt(playbackHistoryBean.getEndTime())*1000));
											TKPlayBackManager.getInstance().resumePlayBack();
										}
									}
								}else {
									PlaybackHistoryBean playbackHistoryBean = searchLocalPlaybackHistory(assestId,userId,packageId,endTime);
									if (playbackHistoryBean != null&&playbackHistoryBean.getEndTime() != null&&!playbackHistoryBean.getEndTime().equals("")){
										TKPlayBackManager.getInstance().seekPlayback(startPlayBackTime+(Integer.parseInt(playbackHistoryBean.getEndTime())*1000));
										TKPlayBackManager.getInstance().resumePlayBack();
									}
								}
							}else {
								PlaybackHistoryBean playbackHistoryBean = searchLocalPlaybackHistory(assestId,userId,packageId,endTime);
								if (playbackHistoryBean != null&&playbackHistoryBean.getEndTime() != null&&!playbackHistoryBean.getEndTime().equals("")){
									TKPlayBackManager.getInstance().seekPlayback(startPlayBackTime+(Integer.parseInt(playbackHistoryBean.getEndTime())*1000));
									TKPlayBackManager.getInstance().resumePlayBack();
								}
							}
						}

						@Override
						public void onFaileure(int errorCode, Exception e) {

						}
					});
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void failure(int code, Throwable error, JSONObject jsonObject) {

			}
		});
	}

	/**
	 * 存储本地回放播放记录
	 */
	private void savePlaybackTolocal(String assestId,String userid,String packageId,String endTime){
		List<PlaybackHistoryBean> playbackHistoryList = getLocalPlaybackHistory();
		for (int i =0 ;i < playbackHistoryList.size();i++){
			if (playbackHistoryList.get(i).getAssestId().equals(assestId)
					&&playbackHistoryList.get(i).getUserId().equals(userid)
					&&playbackHistoryList.get(i).getPackageId().equals(packageId)
			){
				playbackHistoryList.remove(i);
				break;
			}
		}
		PlaybackHistoryBean playbackHistoryBean = new PlaybackHistoryBean();
		playbackHistoryBean.setAssestId(assestId);
		if (TextUtils.isEmpty(userid)){
			userid = UUID.randomUUID().toString();
			TkLiveVariable.userid = userid;
		}
		playbackHistoryBean.setUserId(userid);
		playbackHistoryBean.setPackageId(packageId);
		playbackHistoryBean.setEndTime(endTime);
		playbackHistoryBean.setCreateTime(System.currentTimeMillis()+"");
		playbackHistoryList.add(0,playbackHistoryBean);
		SharedPreferences mPrefs = getSharedPreferences("SP_Playback_List", MODE_PRIVATE);
		String newStatusJson = new Gson().toJson(playbackHistoryList);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString("KEY_NewUserModel_LIST_DATA",newStatusJson);
		editor.commit();
	}

	/**
	 * 获取本地回放播放记录相关数据
	 */
	private List<PlaybackHistoryBean> getLocalPlaybackHistory(){
		List<PlaybackHistoryBean> playbackHistoryList = new ArrayList<>();
		SharedPreferences mPrefs = getSharedPreferences("SP_Playback_List", MODE_PRIVATE);
		String dataList = mPrefs.getString("KEY_NewUserModel_LIST_DATA","");
		if (dataList != ""){
			Gson gson = new Gson();
			List<PlaybackHistoryBean> list = gson.fromJson(dataList,new TypeToken<List<PlaybackHistoryBean>>() {}.getType());
			playbackHistoryList.addAll((Collection<PlaybackHistoryBean>) list);
		}
		return playbackHistoryList;
	}

	/**
	 * 查询本地回放播放记录
	 */
	private PlaybackHistoryBean searchLocalPlaybackHistory(String assestId, String userId, String packageId,long endTime){
		PlaybackHistoryBean playbackHistoryBean = new PlaybackHistoryBean();
		List<PlaybackHistoryBean> playbackHistoryList = new ArrayList<>();
		SharedPreferences mPrefs = getSharedPreferences("SP_Playback_List", MODE_PRIVATE);
		String dataList = mPrefs.getString("KEY_NewUserModel_LIST_DATA","");
		if (dataList != ""){
			Gson gson = new Gson();
			List<PlaybackHistoryBean> list = gson.fromJson(dataList,new TypeToken<List<PlaybackHistoryBean>>() {}.getType());
			playbackHistoryList.addAll(list);
		}

		//先尝试去除过期的回放记录
		if (playbackHistoryList.size()>0){
			for (int i = 0;i<playbackHistoryList.size();i++){
				if (playbackHistoryList.get(playbackHistoryList.size()-i-1).getCreateTime() != null&&!playbackHistoryList.get(playbackHistoryList.size()-i-1).getCreateTime().equals("")){
					long createTime = Long.parseLong(playbackHistoryList.get(playbackHistoryList.size()-i-1).getCreateTime());
					if ((System.currentTimeMillis()-createTime)>30L*24*60*60*1000){
						playbackHistoryList.remove(playbackHistoryList.size()-i-1);
					}else {
						break;
					}
				}else {
					break;
				}
			}
			for (int x =0 ;x < playbackHistoryList.size();x++){
				if (playbackHistoryList.get(x).getAssestId().equals(assestId)
						&&playbackHistoryList.get(x).getUserId().equals(userId)
						&&playbackHistoryList.get(x).getPackageId().equals(packageId)
				){
					playbackHistoryBean = playbackHistoryList.get(x);
					break;
				}
			}
		}
		return playbackHistoryBean;
	}

	private void playBackClearAll(){

	}
}
