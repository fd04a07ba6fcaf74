/*
 * Holds one video's playable addresses in insertion order, plus an index choosing which one
 * getCurrentUrl returns.
 */
package com.obnovex.cloudplayer.corelibrary;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** The addresses of one video by clarity; keys are "HEIGHT_fgf_N". */
public class TKDataSource {
    public LinkedHashMap<String, String> urlsMap = new LinkedHashMap<>();
    public int currentUrlIndex;
    public String title = "";

    /**
     * Copies the keys on each call, so an index outside 0 to size minus 1 throws
     * IndexOutOfBoundsException.
     */
    public String getKeyFromDataSource(int index) {
        return new ArrayList<>(urlsMap.keySet()).get(index);
    }

    public String getCurrentUrl() {
        return urlsMap.isEmpty() ? null : urlsMap.get(getKeyFromDataSource(currentUrlIndex));
    }
}
