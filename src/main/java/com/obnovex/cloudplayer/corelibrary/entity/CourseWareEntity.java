/*
 * One slide: its url and title, the time point it belongs to, and a select flag.
 */
package com.obnovex.cloudplayer.corelibrary.entity;

import java.io.Serializable;

public class CourseWareEntity implements Serializable {
    private String url;
    private String title;
    /**
     * Has a setter, so it can be changed after parsing to mark a slide.
     */
    private boolean select;
    /** seconds */
    private int timePoint;
    /**
     * Read-only, unlike timePoint, which has a setter.
     */
    private int timePointWeb;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(int timePoint) {
        this.timePoint = timePoint;
    }

    public int getTimePointWeb() {
        return timePointWeb;
    }
}
