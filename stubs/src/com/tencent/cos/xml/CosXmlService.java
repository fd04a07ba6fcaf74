// Stand-in for the Tencent COS SDK's CosXmlService: its object store is a directory on this machine,
// the system property cos.dir (default java.io.tmpdir/cos), one folder per bucket.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CosXmlService {
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    /** Stores the file at srcPath as bucket/cosPath and returns the stored file. */
    public File putObject(String bucket, String cosPath, String srcPath) throws CosXmlClientException {
        QCloudCredentials credentials = credentialProvider.getCredentials();
        if (credentials == null || credentials.getSecretId() == null || credentials.getSecretId().isEmpty()) {
            throw new CosXmlClientException("InvalidCredentials: no secret id");
        }
        File src = new File(srcPath);
        if (!src.isFile()) throw new CosXmlClientException("upload file does not exist: " + srcPath);
        File dest = new File(new File(System.getProperty("cos.dir", new File(System.getProperty("java.io.tmpdir"), "cos").getPath()), bucket), cosPath);
        try {
            dest.getParentFile().mkdirs();
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new CosXmlClientException(e.toString());
        }
        return dest;
    }
}
