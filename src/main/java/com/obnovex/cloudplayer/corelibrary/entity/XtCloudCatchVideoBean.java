/*
 * Bundles what is kept for one cached video: the player config, the video data, a download-info
 * record and a TXVodDownloadMediaInfo. Each part can be set as an object or as a JSON string that
 * Gson parses, and read back either way. The JSON getters and String setters therefore form a
 * round trip for text storage, and each call uses a fresh Gson.
 */
package com.obnovex.cloudplayer.corelibrary.entity;

import com.google.gson.Gson;
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;

public class XtCloudCatchVideoBean {
    private PlayerConfigEntity.PlayerConfig config;
    private VideoInfoEntity.VideoData videoData;
    private XtCloudDownVideoInfo xtCloudDownVideoInfo ;
    private TXVodDownloadMediaInfo TXVodDownloadMediaInfo;

    public PlayerConfigEntity.PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfigEntity.PlayerConfig config) {
        this.config = config;
    }

    public String getConfigJson(){
        // A null config serializes to the text null, which the String setter turns back into a
        // null field.
        return new Gson().toJson(config);
    }

    public VideoInfoEntity.VideoData getVideoData() {
        return videoData;
    }

    public String getVideoDataJson(){
        return new Gson().toJson(videoData);
    }
    public void setVideoData(VideoInfoEntity.VideoData videoData) {
        this.videoData = videoData;
    }

    public XtCloudDownVideoInfo getXtCloudDownVideoInfo() {
        return xtCloudDownVideoInfo;
    }

    public void setXtCloudDownVideoInfo(XtCloudDownVideoInfo xtCloudDownVideoInfo) {
        this.xtCloudDownVideoInfo = xtCloudDownVideoInfo;
    }

    public String getXtCloudDownVideoInfoJson(){
        return new Gson().toJson(xtCloudDownVideoInfo);
    }

    public TXVodDownloadMediaInfo getTXVodDownloadMediaInfo() {
        return TXVodDownloadMediaInfo;
    }

    public void setTXVodDownloadMediaInfo(TXVodDownloadMediaInfo TXVodDownloadMediaInfo) {
        this.TXVodDownloadMediaInfo = TXVodDownloadMediaInfo;
    }

    public String getTXVodDownloadMediaInfoJson(){
        return new Gson().toJson(TXVodDownloadMediaInfo);
    }

    /**
     * Overloads setConfig(PlayerConfig), so a bare null argument is ambiguous and will not compile
     * without a cast. Malformed JSON makes Gson throw before the assignment, so the previous
     * config stays.
     */
    public void setConfig(String configJson) {
        PlayerConfigEntity.PlayerConfig playerConfig = new Gson().fromJson(configJson,PlayerConfigEntity.PlayerConfig.class);
        this.config = playerConfig;
    }

    public void setVideoData(String videoData) {
        this.videoData = new Gson().fromJson(videoData,VideoInfoEntity.VideoData.class);
    }

    public void setXtCloudDownVideoInfo(String xtCloudDownVideoInfo) {
        this.xtCloudDownVideoInfo = new Gson().fromJson(xtCloudDownVideoInfo,XtCloudDownVideoInfo.class);
    }

    public void setTXVodDownloadMediaInfo(String TXVodDownloadMediaInfo) {
        // The class literal here names the library type rather than the String parameter of the
        // same name, because a class literal must name a type.
        this.TXVodDownloadMediaInfo = new Gson().fromJson(TXVodDownloadMediaInfo,TXVodDownloadMediaInfo.class);
    }
}
