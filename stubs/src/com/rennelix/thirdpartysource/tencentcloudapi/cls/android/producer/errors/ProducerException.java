// Stand-in for the Tencent CLS Android producer's ProducerException.
package com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.errors;

public class ProducerException extends Exception {
    public ProducerException(String message) {
        super(message);
    }
}
