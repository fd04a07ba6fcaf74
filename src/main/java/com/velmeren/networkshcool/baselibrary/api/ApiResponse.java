package com.velmeren.networkshcool.baselibrary.api;

/**
 * The backend's reply: result 0 is success, otherwise msg says why; data holds the payload.
 */
public class ApiResponse<T> {
    private int result;
    private String msg;
    private T data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
