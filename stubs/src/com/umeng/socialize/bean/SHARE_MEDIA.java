// Stands in for UMeng's share SDK (com.umeng.socialize, not served): no share or sign-in service runs here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    TWITTER
}
