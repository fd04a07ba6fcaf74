// Stand-in for the repackaged Apache HttpClient StringEntity (cz.msebera httpclient, under com.talmeno.thirdpartysource).
package com.talmeno.thirdpartysource.httpclient.entity;

import java.nio.charset.Charset;

public class StringEntity {
    public final byte[] content;

    public StringEntity(String text, String charset) {
        content = text.getBytes(Charset.forName(charset));
    }
}
