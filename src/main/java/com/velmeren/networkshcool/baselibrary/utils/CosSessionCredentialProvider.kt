package com.velmeren.networkshcool.baselibrary.utils

import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import com.tencent.qcloud.core.auth.QCloudCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.velmeren.networkshcool.baselibrary.entity.UploadToken

/** COS keys of one upload: the temporary keys the server put in the upload token. */
class CosSessionCredentialProvider(private val token: UploadToken) : QCloudCredentialProvider {
    override fun getCredentials(): QCloudCredentials =
            SessionQCloudCredentials(token.data.access, token.data.secret, token.data.securitytoken)
}
