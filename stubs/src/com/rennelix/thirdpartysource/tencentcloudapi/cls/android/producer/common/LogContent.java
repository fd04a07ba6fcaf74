// Stand-in for the Tencent CLS Android producer's LogContent: one key/value of a log line.
package com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.common;

public class LogContent {
    final String key, value;

    public LogContent(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
