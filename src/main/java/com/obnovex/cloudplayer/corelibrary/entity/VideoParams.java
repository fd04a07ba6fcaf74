/*
 * Carries the inputs for loading a video: company, asset, user, nickname, language and host, plus
 * either a player number or a player config and two long timing values. One constructor fills
 * playerNumber and the other playerConfig. Neither sets host, endTime or specifyTimeCallBack,
 * which only setters fill.
 */
package com.obnovex.cloudplayer.corelibrary.entity;

import android.text.TextUtils;

public class VideoParams  {

    private String assetId;
    private String companyId;
    private String userId;
    private String nickName;
    private String lang;
    private String host;

    private String playerNumber;

    public String getPlayerNumber() {
        return playerNumber;
    }

    public void setPlayerNumber(String playerNumber) {
        this.playerNumber = playerNumber;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Reads 0 when never set; no unit or check is attached to it here.
     */
    private long endTime;

    /**
     * 指定时间回调
     */
    private long specifyTimeCallBack;


    /**
     * Package-private, and filled only by the second constructor or setPlayerConfig, so objects
     * built with the first constructor keep it null until it is set.
     */
    PlayerConfigEntity.PlayerConfig playerConfig;
    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public PlayerConfigEntity.PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public void setPlayerConfig(PlayerConfigEntity.PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    /**
     * Leaves playerConfig null. Here playerNumber comes before lang, while the other constructor
     * takes lang before playerConfig, so swapping the two trailing strings compiles without
     * complaint.
     */
    public VideoParams(String companyId, String assetId, String userId, String nickName, String playerNumber, String lang) {
        this.companyId = companyId;
        this.assetId = assetId;
        this.userId = userId;
        this.nickName = nickName;
        this.lang = lang;
        this.playerNumber = playerNumber;
    }

    public VideoParams(String companyId, String assetId, String userId, String nickName, String lang, PlayerConfigEntity.PlayerConfig playerConfig) {
        this.companyId = companyId;
        this.assetId = assetId;
        this.userId = userId;
        this.nickName = nickName;
        this.lang = lang;
        this.playerConfig = playerConfig;
    }

    public String getHost() {
        // TextUtils.isEmpty treats null and "" alike, so an unset or empty host yields the fixed
        // default base address. Any other value, even whitespace, is returned as given.
        return TextUtils.isEmpty(host) ? "https://global.cloud-service.example/" : host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public long getSpecifyTimeCallBack() {
        return specifyTimeCallBack;
    }

    public void setSpecifyTimeCallBack(long specifyTimeCallBack) {
        this.specifyTimeCallBack = specifyTimeCallBack;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    private long seekTime = -1;

    public long getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(long seekTime) {
        this.seekTime = seekTime;
    }
}
