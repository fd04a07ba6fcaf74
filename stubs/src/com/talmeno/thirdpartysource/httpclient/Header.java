// Stand-in for the repackaged Apache HttpClient Header (cz.msebera httpclient, under com.talmeno.thirdpartysource).
package com.talmeno.thirdpartysource.httpclient;

public interface Header {
    String getName();

    String getValue();
}
