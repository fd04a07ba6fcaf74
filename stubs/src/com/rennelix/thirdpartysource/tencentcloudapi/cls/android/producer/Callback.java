// Stand-in for the Tencent CLS Android producer's Callback: hears how a putLogs ended.
package com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer;

public interface Callback {
    void onCompletion(Result result);
}
