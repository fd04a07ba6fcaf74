/*
 * Builds one instance eagerly, so every caller gets the same TkShareApi from getShareApi.
 */
package com.rennelix.plusfunction;

import com.rennelix.plusfunction.Share.TkShareApi;

/** The optional features of the live screens. */
public class TKPluginsManager {
    private static final TKPluginsManager instance = new TKPluginsManager();
    private final TkShareApi shareApi = new TkShareApi();

    public static TKPluginsManager getInstance() {
        return instance;
    }

    public TkShareApi getShareApi() {
        return shareApi;
    }
}
