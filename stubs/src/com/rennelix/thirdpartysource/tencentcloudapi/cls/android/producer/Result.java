// Stand-in for the Tencent CLS Android producer's Result of one putLogs.
package com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer;

public class Result {
    final boolean successful;
    final String errorMessage;

    Result(boolean successful, String errorMessage) {
        this.successful = successful;
        this.errorMessage = errorMessage;
    }

    public String toString() {
        return "Result{successful=" + successful + ", errorMessage='" + errorMessage + "'}";
    }
}
