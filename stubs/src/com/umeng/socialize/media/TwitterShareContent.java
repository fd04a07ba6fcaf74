// Stands in for UMeng's share SDK (com.umeng.socialize, not served): no share or sign-in service runs here.
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

public class TwitterShareContent {
    public final boolean isHasPic;
    private final ShareContent content;

    public TwitterShareContent(ShareContent content) {
        this.content = content;
        isHasPic = content.mMedia != null;
    }

    public String getText() {
        return content.mText;
    }

    public UMImage getImage() {
        return content.mMedia;
    }
}
