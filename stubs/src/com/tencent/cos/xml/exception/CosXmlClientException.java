// Stand-in for the Tencent COS SDK's CosXmlClientException: a failure on this side (file, keys).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }
}
