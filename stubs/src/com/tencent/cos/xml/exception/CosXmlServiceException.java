// Stand-in for the Tencent COS SDK's CosXmlServiceException: a failure the store reports.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
