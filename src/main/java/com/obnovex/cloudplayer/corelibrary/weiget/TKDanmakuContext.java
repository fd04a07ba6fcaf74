package com.obnovex.cloudplayer.corelibrary.weiget;

/** Barrage drawing settings: opacity (0-1), text scale, and the share of the view height used. */
public class TKDanmakuContext {
    float transparency = 1f;
    float scaleTextSize = 1f;
    float area = 1f;

    public void setDanmakuTransparency(float transparency) {
        this.transparency = transparency;
    }

    public void setScaleTextSize(float scale) {
        this.scaleTextSize = scale;
    }

    public void setArea(float area) {
        this.area = area;
    }
}
