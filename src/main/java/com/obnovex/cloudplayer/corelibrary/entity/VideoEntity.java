/*
 * One video in a list: its asset id and title, plus a select flag that can be set after parsing.
 * It is Serializable, so it can be passed in a Bundle.
 */
package com.obnovex.cloudplayer.corelibrary.entity;

import java.io.Serializable;

public class VideoEntity implements Serializable {
    private String assetId;
    private String videoTitle;
    private boolean select;

    public String getAssetId() {
        return assetId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
