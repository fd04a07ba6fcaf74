/*
 * Marks each web address in a text as a link and lets the view open it on tap.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.TextView;

import java.util.regex.Matcher;

/** Chat text whose web addresses open when tapped. */
public class HttpTextView extends TextView {
    public HttpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableStringBuilder recognUrl(String text) {
        return links(new SpannableStringBuilder(text));
    }

    public void setUrlText(SpannableStringBuilder text) {
        setText(links(text));
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static SpannableStringBuilder links(SpannableStringBuilder text) {
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            String url = m.group();
            text.setSpan(new URLSpan(url.contains("://") ? url : "http://" + url), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
