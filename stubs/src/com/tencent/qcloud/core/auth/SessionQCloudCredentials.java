// Stand-in for qcloud-foundation's SessionQCloudCredentials: temporary keys with their session token.
package com.tencent.qcloud.core.auth;

/**
 * Only the secret id can be read back; qcloud-foundation's class also returns its key and token.
 */
public class SessionQCloudCredentials implements QCloudCredentials {
    private final String secretId;
    final String secretKey;
    final String token;

    public SessionQCloudCredentials(String secretId, String secretKey, String token) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }
}
