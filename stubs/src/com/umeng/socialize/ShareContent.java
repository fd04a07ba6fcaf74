// Stands in for UMeng's share SDK (com.umeng.socialize, not served): no share or sign-in service runs here.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {
    public String mText;
    public UMImage mMedia;
}
