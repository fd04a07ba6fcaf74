/*
 * Holds a zoom factor and two scroll offsets; getInstance fills all three from a JSONObject.
 */
package com.rennelix.entity;

import org.json.JSONObject;

public class WhiteBoardZoomAndScrollBean {
    private float zoom;//缩放比例
    private float scrollUpAndDown;//y轴
    private float scrollLeftAndRight;//x轴


    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getScrollUpAndDown() {
        return scrollUpAndDown;
    }

    public void setScrollUpAndDown(float scrollUpAndDown) {
        this.scrollUpAndDown = scrollUpAndDown;
    }

    public float getScrollLeftAndRight() {
        return scrollLeftAndRight;
    }

    public void setScrollLeftAndRight(float scrollLeftAndRight) {
        this.scrollLeftAndRight = scrollLeftAndRight;
    }

    /**
     * optDouble returns NaN for a missing or non-numeric key, and the float cast keeps NaN, so an
     * absent field becomes NaN rather than 0. A null jsonObject throws NullPointerException.
     */
    public static WhiteBoardZoomAndScrollBean getInstance(JSONObject jsonObject){
        WhiteBoardZoomAndScrollBean bean = new WhiteBoardZoomAndScrollBean();
        bean.setZoom((float) jsonObject.optDouble("zoom"));
        bean.setScrollLeftAndRight((float) jsonObject.optDouble("scrollLeftAndRight"));
        bean.setScrollUpAndDown((float) jsonObject.optDouble("scrollUpAndDown"));
        return bean;
    }
}
