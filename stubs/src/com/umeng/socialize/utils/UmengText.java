// Stands in for UMeng's share SDK (com.umeng.socialize, not served): no share or sign-in service runs here.
package com.umeng.socialize.utils;

public class UmengText {
    public static class CHECK {
        public static final String LISTENRNULL = "the listener is null";
        public static final String SHARE_CONTENT_IS_EMPTY = "the share content is empty";
    }

    public static class NET {
        public static final String NET_INAVALIBLE = "the network is not available";
    }

    public static class TWITTER {
        public static final String TWITTER_NULL_SESSION = "no Twitter session";
    }
}
