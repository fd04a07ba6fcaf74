// Stands in for Twitter Kit (com.twitter.sdk.android, not served): no Twitter sign-in service runs here.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
