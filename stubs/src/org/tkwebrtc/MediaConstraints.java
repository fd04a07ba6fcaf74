// Stand-in for the renamed WebRTC MediaConstraints (org.tkwebrtc = org.webrtc).
package org.tkwebrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();

    /**
     * Unlike WebRTC's KeyValuePair, this one does not override equals or hashCode, so two pairs
     * with the same key and value compare unequal.
     */
    public static class KeyValuePair {
        public final String key, value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
