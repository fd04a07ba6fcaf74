// Stand-in for the Tencent CLS Android producer's AsyncProducerConfig (repackaged under
// com.rennelix.thirdpartysource; not served): where and as whom logs are sent.
package com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer;

import android.content.Context;

public class AsyncProducerConfig {
    final String endpoint, secretId;

    public AsyncProducerConfig(Context context, String endpoint, String secretId, String secretKey, String token, String sourceIp) {
        this.endpoint = endpoint;
        this.secretId = secretId;
    }
}
