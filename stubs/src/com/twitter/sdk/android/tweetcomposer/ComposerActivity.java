// Stands in for Twitter Kit (com.twitter.sdk.android, not served): no Twitter sign-in service runs here.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * This activity has no body, so starting it shows no tweet form and posts nothing, unlike Twitter
 * Kit's composer.
 */
public class ComposerActivity extends Activity {
    public static class Builder {
        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, ComposerActivity.class);
        }

        public Builder session(TwitterSession session) {
            intent.putExtra("user_id", session.getUserId());
            return this;
        }

        public Builder image(Uri image) {
            intent.putExtra("image", image);
            return this;
        }

        public Builder text(String text) {
            intent.putExtra("text", text);
            return this;
        }

        public Intent createIntent() {
            return intent;
        }
    }
}
