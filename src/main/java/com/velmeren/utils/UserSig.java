/*
 * Signs "app:classid:time" with HMAC-SHA256 under skey and returns the digest as lowercase hex.
 */
package com.velmeren.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The Tk-Sign header: HMAC-SHA256 over "app:classid:time" keyed with skey, in hex. */
public class UserSig {
    public static String GenerateUserSig(String app, String skey, String classid, String snTime) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(skey).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            // Each of the 32 digest bytes becomes two hex digits, giving 64 characters; app "a",
            // classid "7" and time "100" sign the text "a:7:100".
            for (byte b : mac.doFinal((app + ":" + classid + ":" + snTime).getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // Any failure of the crypto setup is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
