package com.velmeren.networkshcool.baselibrary.api;

/**
 * The one setting that points every HTTP path of the app at another server: the system property
 * school.backend (e.g. "http://127.0.0.1:8080") gives scheme, host and port; each URL keeps its
 * own path and query. Unset, URLs stay as they are.
 */
public final class BackendHost {
    public static final String KEY = "school.backend";

    private BackendHost() {
    }

    public static String rewrite(String url) {
        String to = System.getProperty(KEY);
        int scheme = url == null ? -1 : url.indexOf("://");
        if (to == null || to.isEmpty() || scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return to.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }
}
