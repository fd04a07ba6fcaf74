// Stand-in for Tencent LiteAV's com.tencent.rtmp.downloader.TXVodDownloadMediaInfo: a plain bean (Gson round-trips it).
package com.tencent.rtmp.downloader;

public class TXVodDownloadMediaInfo {
    private String url;
    private String playPath;
    private float progress;
    private int downloadState;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlayPath() {
        return playPath;
    }

    public void setPlayPath(String playPath) {
        this.playPath = playPath;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
}
