// Stands in for UMeng's share SDK entry (com.umeng.socialize.UMShareAPI, not served): no share or sign-in
// SDK runs here, so there is never a pending request for an activity result to finish.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
