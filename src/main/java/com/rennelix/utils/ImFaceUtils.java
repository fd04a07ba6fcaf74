/*
 * Replaces emoticon tokens in chat text with inline images sized to the TextView's text. For each
 * match of the pattern it loads a PNG from the assets folder "face" and scales it to a square as
 * tall as the text. It then attaches the image as a MyIm span over the token, so the characters
 * stay the same but the token draws as a picture.
 */
package com.rennelix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.rennelix.ui.view.MyIm;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class ImFaceUtils {
    public static SpannableStringBuilder getFace(Context mContext, String con, TextView txt_eng_msg) {
        if (TextUtils.isEmpty(con)) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(con);
        // Matches "[", any number of "e", "m_", one or two digits and "]": "[em_12]" and "[m_3]"
        // match, but "[em_123]" does not.
        Pattern pattern = Pattern.compile("(\\[e*m_)\\d{1,2}(\\])"); // 匹配表情
        Matcher matcher = pattern.matcher(con);
        while (matcher.find()) {
            String key = matcher.group();
            try {
                //去掉[]
                String faceName = key.substring(1, key.length() - 1);
                Bitmap bitmap = null;
                InputStream is = mContext.getAssets().open("face/" + faceName + ".png");
                Bitmap bitmap1 = BitmapFactory.decodeStream(is);
                is.close();
                int size = (int) txt_eng_msg.getTextSize();
                bitmap = Bitmap.createScaledBitmap(bitmap1, size, size, true);
                MyIm imag = new MyIm(mContext, bitmap);
                spannable.setSpan(imag, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannable;
    }

    /**
     * Works on the caller's builder in place and returns it, so spans already on it are kept.
     * Match positions found in toString line up with the builder because its characters are the
     * same.
     */
    public static SpannableStringBuilder getFace(Context mContext, SpannableStringBuilder spanBuilder, TextView txt_eng_msg) {
        String con = spanBuilder.toString();

        if (TextUtils.isEmpty(con)) {
            return spanBuilder;
        }

        Pattern pattern = Pattern.compile("(\\[e*m_)\\d{1,2}(\\])"); // 匹配表情
        Matcher matcher = pattern.matcher(con);
        while (matcher.find()) {
            String key = matcher.group();
            try {
                //去掉[]
                String faceName = key.substring(1, key.length() - 1);
                Bitmap bitmap = null;
                InputStream is = mContext.getAssets().open("face/" + faceName + ".png");
                Bitmap bitmap1 = BitmapFactory.decodeStream(is);
                is.close();
                int size = (int) txt_eng_msg.getTextSize();
                bitmap = Bitmap.createScaledBitmap(bitmap1, size, size, true);
                MyIm imag = new MyIm(mContext, bitmap);
                spanBuilder.setSpan(imag, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spanBuilder;
    }

}
