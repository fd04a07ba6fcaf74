// Stand-in for qcloud-foundation's QCloudCredentialProvider: hands the COS client the keys it signs with.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
    QCloudCredentials getCredentials();
}
