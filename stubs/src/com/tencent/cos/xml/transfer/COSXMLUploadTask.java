// Stand-in for the Tencent COS SDK's COSXMLUploadTask: reports the outcome to its listener, also
// when the listener is set after the upload ended; the outcomes of all tasks are reported one at a time.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public class COSXMLUploadTask {
    private final CosXmlService service;
    private final CosXmlRequest request;
    private final String srcPath;
    private CosXmlResultListener listener;
    private CosXmlResult result;
    private CosXmlClientException error;
    private boolean done, reported;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    void run() {
        CosXmlResult r = null;
        CosXmlClientException e = null;
        try {
            // accessUrl is a file URI of the local copy, not the object's web address as in the
            // SDK.
            r = new CosXmlResult(service.putObject(request.bucket, request.cosPath, srcPath).toURI().toString());
        } catch (CosXmlClientException ex) {
            e = ex;
        }
        synchronized (this) {
            result = r;
            error = e;
            done = true;
        }
        report();
    }

    public synchronized CosXmlResultListener getCosXmlResultListener() {
        return listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
        report();
    }

    private void report() {
        CosXmlResultListener l;
        synchronized (this) {
            if (!done || listener == null || reported) return;
            l = listener;
            reported = true;
        }
        synchronized (COSXMLUploadTask.class) {
            // Every failure arrives as a client exception with a null service exception, while the
            // SDK reports server errors through the service exception.
            if (error == null) l.onSuccess(request, result);
            else l.onFail(request, error, null);
        }
    }
}
