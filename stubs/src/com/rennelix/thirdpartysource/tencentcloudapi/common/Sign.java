// Stand-in for tencentcloud-sdk-java-common's Sign: the SHA-256 hex digest used in request signing.
package com.rennelix.thirdpartysource.tencentcloudapi.common;

import com.rennelix.thirdpartysource.tencentcloudapi.common.exception.TencentCloudSDKException;

import java.security.MessageDigest;

public class Sign {
    public static String sha256Hex(byte[] b) throws TencentCloudSDKException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(b)) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (Exception e) {
            throw new TencentCloudSDKException("SHA-256 error: " + e.getMessage());
        }
    }
}
