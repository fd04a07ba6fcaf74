// Stand-in for tencentcloud-sdk-java-common's TencentCloudSDKException.
package com.rennelix.thirdpartysource.tencentcloudapi.common.exception;

public class TencentCloudSDKException extends Exception {
    public TencentCloudSDKException(String message) {
        super(message);
    }
}
