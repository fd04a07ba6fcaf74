package com.obnovex.cloudplayer.corelibrary.entity;

/** A cached video as the download list shows it. */
public class XtCloudDownVideoInfo {
    private String assetId;
    private String videoTitle;

    public XtCloudDownVideoInfo(String assetId, String videoTitle) {
        this.assetId = assetId;
        this.videoTitle = videoTitle;
    }
}
