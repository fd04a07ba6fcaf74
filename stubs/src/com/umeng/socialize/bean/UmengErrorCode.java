// Stands in for UMeng's share SDK (com.umeng.socialize, not served): no share or sign-in service runs here.
package com.umeng.socialize.bean;

public enum UmengErrorCode {
    AuthorizeFailed("authorize failed: "), ShareFailed("share failed: "), UnKnowCode("unknown error: ");

    private final String message;

    UmengErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
