// Stand-in for the Tencent COS SDK's TransferConfig (default settings only).
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
