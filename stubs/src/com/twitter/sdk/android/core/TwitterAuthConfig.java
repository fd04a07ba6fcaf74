// Stands in for Twitter Kit (com.twitter.sdk.android, not served): no Twitter sign-in service runs here.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    final String consumerKey, consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
