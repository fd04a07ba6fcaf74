/*
 * Reply to a log report. Because data is typed Object, Gson fills it with whatever JSON shape
 * arrives.
 */
package com.obnovex.cloudplayer.corelibrary.entity;

public class ReportLogEntity {
    private int result;
    private Object data;

    public int getResult() {
        return result;
    }

    public Object getData() {
        return data;
    }
}
