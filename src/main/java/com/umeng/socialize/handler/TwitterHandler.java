/*
 * Connects the Umeng social framework to the Twitter Kit SDK. The SDK is initialized once,
 * statically, from the platform config's app id and secret. Login goes through a TwitterAuthClient
 * whose result returns through onActivityResult into mCb. Sharing uses the composer activity with
 * an active session when the Twitter app is installed, and TweetComposer otherwise. The last
 * caller's auth and share listeners are kept in fields so later callbacks and onShareSuccess,
 * onShareFailed and onShareCancel can report to them on the main thread via QueuedWork. onCreate
 * must run before the other methods, since it sets mContext and config and starts SDK
 * initialization.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.TwitterShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.UmengText;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TwitterHandler extends UMSSOHandler {

    private PlatformConfig.APPIDPlatform config;
    /**
     * Guarded by mInitLock and shared by every instance. It is set true even when the key or
     * secret is empty, so a later call with a valid config does not initialize the SDK.
     */
    private static boolean mInitComplete;

    private final static String TAG = "TwitterHandler";
    public static final String USER_ID       = "user_id";
    public static final String USER_NAME     = "user_name";
    protected String VERSION    = "7.3.0";
    private   Context mContext  = null;
    private   static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    private static Object mInitLock = new Object();

    private TwitterAuthClient mAuthClient = null;

    public static void initSdk(Context context, PlatformConfig.APPIDPlatform config) {
        synchronized (mInitLock) {
            if (!mInitComplete) {
                String consumerKey = config.getAppid();
                String consumerSecret = config.getAppSecret();
                // Twitter.initialize runs only when both values are non-empty; otherwise setup is
                // skipped silently apart from the flag being set.
                if (!TextUtils.isEmpty(consumerKey) && !TextUtils.isEmpty(consumerSecret)) {
                    Log.i(TAG, "--->>> appId: " + consumerKey);
                    Twitter.initialize(new TwitterConfig.Builder(context)
                            .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                            .build());
                    Log.i(TAG, "--->>> Twitter.initialize() complete! ");
                }

                mInitComplete = true;
            }
        }
    }

    @Override
    public void onCreate(Context context, PlatformConfig.Platform config) {
        super.onCreate(context, config);
        this.mContext = context;
        // A config that is not an APPIDPlatform throws ClassCastException on this cast. A null
        // config passes the cast and is only logged, leaving the SDK uninitialized.
        this.config = (PlatformConfig.APPIDPlatform) config;
        if (this.config == null) {
            Log.e(TAG, "--->>> PlatformConfig of twitter is null.");
        } else {
            initSdk(context.getApplicationContext(), this.config);
        }
    }

    @Override
    public void getPlatformInfo(UMAuthListener umAuthListener) {

    }

    @Override
    public int getRequestCode() {
        return 140;
    }

    @Override
    public boolean isSupportAuth() {
        return true;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * Is Authorize
     */
    @Override
    public boolean isAuthorize() {

        // Authorization means only that Twitter Kit's session manager holds an active session.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        return (session != null);
    }

    /**
     * Builds the auth result map from the session; for example, user id 12345 is stored as the
     * string "12345" under USER_ID, next to the user name.
     */
    private Map<String, String> parseAuthData(TwitterSession result) {

        Map<String, String> maps = new HashMap<String, String>();

        long userID   = result.getUserId();
        String uName  = result.getUserName();

        maps.put(USER_ID, String.valueOf(userID));
        maps.put(USER_NAME, uName);
        return maps;
    }
    
    /**
     * Created lazily and then reused, so authorize and onActivityResult work on the same client
     * instance.
     */
    private TwitterAuthClient getTwitterAuthClient() {
        if (mAuthClient == null) {
            mAuthClient = new TwitterAuthClient();
        }
        return mAuthClient;
    }

    /**
     * Holds only the most recent listener, so mCb reports to whichever caller invoked authorize
     * last.
     */
    private UMAuthListener umAuthListener;
    @Override
    public void authorize(final UMAuthListener listener) {

        if (listener == null) {
            SLog.E(UmengText.CHECK.LISTENRNULL);
            return;
        }
        umAuthListener = listener;

        //1.check network
        if (!DeviceConfig.isNetworkAvailable(this.mWeakAct.get())) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(SHARE_MEDIA.TWITTER, 0, new Throwable(
                            UmengErrorCode.AuthorizeFailed.getMessage()
                                    + UmengText.NET.NET_INAVALIBLE));
                }
            });
            return;
        }

        //2.authorize
        if (!isAuthorize() && mContext != null) {
            getTwitterAuthClient().authorize((Activity)mContext, mCb);
        } else {
            final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    if (session != null) {
                        listener.onComplete(SHARE_MEDIA.TWITTER, 0, parseAuthData(session));
                    } else {
                        listener.onError(SHARE_MEDIA.TWITTER, 0, new Throwable(
                                UmengErrorCode.AuthorizeFailed.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * twitter 授权回调
     * */
    private Callback<TwitterSession> mCb = new Callback<TwitterSession>() {

        @Override
        public void success(Result<TwitterSession> result) {
            Log.i(TAG, "--->>> auth success.");
            Map<String, String> maps = parseAuthData(result.data);
            if (umAuthListener != null) {
                umAuthListener.onComplete(SHARE_MEDIA.TWITTER, 0, maps);
            }
        }

        @Override
        public void failure(TwitterException e) {
          Log.i(TAG, "--->>> auth failed.");
            if (umAuthListener != null) {
                umAuthListener.onError(SHARE_MEDIA.TWITTER, 0, new Throwable(
                        UmengErrorCode.AuthorizeFailed.getMessage() + e.getMessage()));
            }
        }

    };

    /**
     * Set by realShare and read by its finally block and by the onShare callbacks.
     */
    private UMShareListener umShareListener;
    /**
     * share with auth
     */
    public boolean shareToTwitterWithAuth(TwitterShareContent shareContent, UMShareListener shareListener) {
        return realShare(shareContent, shareListener, true);
    }

    /**
     * share without auth
     */
    public boolean shareToTwitterWithoutAuth(TwitterShareContent shareContent, UMShareListener shareListener) {
        return realShare(shareContent, shareListener, false);
    }

    @Override
    public boolean share(ShareContent shareContent, final UMShareListener shareListener) {

        if (shareListener == null) {
            SLog.E(UmengText.CHECK.LISTENRNULL);
            return false;
        }
        if (shareContent == null) {
            SLog.E(UmengText.CHECK.SHARE_CONTENT_IS_EMPTY);
            return false;
        }

        boolean ret = false;
        // An installed Twitter app selects the session-based composer path, which fails without an
        // active session; otherwise the TweetComposer path, which needs no session, is used.
        if (isInstall()) {
            ret = shareToTwitterWithAuth(new TwitterShareContent(shareContent), shareListener);
        } else {
            ret = shareToTwitterWithoutAuth(new TwitterShareContent(shareContent), shareListener);
        }

        return ret;
    }

    @Override
    public boolean isInstall() {

        if (!DeviceConfig.isAppInstalled(TWITTER_PACKAGE_NAME, getContext())) {
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results whose request code matches the auth client's own code are forwarded; the
        // value from getRequestCode is not used in this check.
        if (requestCode == getTwitterAuthClient().getRequestCode()) {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * real share
     */
    private boolean realShare(TwitterShareContent shareContent, final UMShareListener shareListener, boolean isAuth) {

        // The listener is stored first, so the finally block and the onShare callbacks can reach
        // it.
        umShareListener = shareListener;
        final String text    = shareContent.getText();
        Uri imageContentUri  = null;
        // An image is attached only when the content is flagged as having a picture and the image
        // can be written to a file; that file is turned into a content Uri.
        if (shareContent.isHasPic) {
            UMImage img = shareContent.getImage();
            if (img != null) {
                File tweetImage = img.asFileImage();
                imageContentUri = null != tweetImage ? getImageContentUri(tweetImage) : null;
            }
        }
        if (isAuth) {
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            // With no active session, an error is posted and false is returned; this is the only
            // path in this method that returns false.
            if (session == null) {
                QueuedWork.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        shareListener.onError(SHARE_MEDIA.TWITTER, new Throwable(
                                UmengErrorCode.ShareFailed.getMessage() + UmengText.TWITTER.TWITTER_NULL_SESSION));
                    }
                });
                return false;
            }
            try {
                // When the activity is gone or finishing, nothing is launched, yet the method
                // still returns true.
                if (mWeakAct.get() != null && !mWeakAct.get().isFinishing()) {
                    Intent intent = new ComposerActivity.Builder(mWeakAct.get())
                            .session(session)
                            .image(imageContentUri)
                            .text(text)
                            .createIntent();
                    mWeakAct.get().startActivity(intent);
                }
            } catch (final Throwable e) {
                QueuedWork.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        shareListener.onError(SHARE_MEDIA.TWITTER, new Throwable(
                                UmengErrorCode.UnKnowCode.getMessage() + e.getMessage()));
                    }
                });
            }
        } else {
            boolean shown = false;
            try {
                if (mWeakAct.get() != null && !mWeakAct.get().isFinishing()) {
                    TweetComposer.Builder builder = new TweetComposer.Builder(mWeakAct.get())
                            .text(text);

                    if (imageContentUri != null) {
                        builder.image(imageContentUri);
                    }
                    builder.show();
                    shown = true;
                }
            } catch (final Throwable e) {
                QueuedWork.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        shareListener.onError(SHARE_MEDIA.TWITTER, new Throwable(
                                UmengErrorCode.UnKnowCode.getMessage() + e.getMessage()));
                    }
                });
            } finally {
                // onResult is posted only when the composer was shown.
                if (shown) {
                    QueuedWork.runInMain(new Runnable() {
                        @Override
                        public void run() {
                            umShareListener.onResult(SHARE_MEDIA.TWITTER);
                        }
                    });
                }
            }
        }

        return true;
    }

    /**
     * delete Auth
     */
    @Override
    public void deleteAuth(final UMAuthListener listener) {

        // Only the locally stored active session is cleared. A non-null listener is then told of
        // completion with code 1 and null data, posted to the main thread.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();

        Log.i(TAG, "--->>> delete Auth token! ");

        if (listener != null) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onComplete(SHARE_MEDIA.TWITTER, 1, null);
                    }
                }
            });
        }
    }

    /**
     *  回调
     * */
    public void onShareSuccess() {
        if (umShareListener != null) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    umShareListener.onResult(SHARE_MEDIA.TWITTER);
                }
            });
        }
    }

    /**
     * The failure is reported as a TwitterException carrying a fixed message, not the underlying
     * cause.
     */
    public void onShareFailed() {
        if (umShareListener != null) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    umShareListener.onError(SHARE_MEDIA.TWITTER, new TwitterException("TweetUploadService.UPLOAD_FAILURE"));
                }
            });
        }
    }

    /**
     * Cancellation is reported with onCancel, which is posted to the main thread like the other
     * outcomes.
     */
    public void onShareCancel() {
        if (umShareListener != null) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    umShareListener.onCancel(SHARE_MEDIA.TWITTER);
                }
            });
        }
    }
}
