package com.velmeren.networkshcool.baselibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Patterns;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;

import java.io.ByteArrayOutputStream;

public class StringUtils {

    /**
     * null，或去掉首尾空白后为空的文字，视为空
     */
    public static boolean isBlank(Object obj) {
        return obj == null || (obj instanceof CharSequence && obj.toString().trim().isEmpty());
    }

    public static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 13812345678 -> 138****5678（至少 7 位）
     */
    public static String hidePhone(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * abcdef@mail.com -> ab****@mail.com
     */
    public static String hideEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        return email.substring(0, Math.min(at, 2)) + "****" + email.substring(at);
    }

    /**
     * 验证码邮件的用途说明，codeType 见 VariableConfig.CODE_*
     */
    public static String getEmailDes(Context context, int codeType) {
        int res;
        switch (codeType) {
            case VariableConfig.CODE_RESETPWD:
                res = R.string.email_des_resetpwd;
                break;
            case VariableConfig.CODE_CHANGEEMAIL:
                res = R.string.email_des_changeemail;
                break;
            case VariableConfig.CODE_UNBINDEMAIL:
                res = R.string.email_des_unbindemail;
                break;
            default:
                res = R.string.email_des_login;
        }
        return context.getString(res);
    }

    /**
     * 图片文件转 PNG 的 base64，读不出图片时为空串
     */
    public static String encodeImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
