/*
 * Extends the basic playback control with switching between named definitions and reading the map
 * of definitions.
 */
package com.zalnotra.weplayer.listener;

import java.util.LinkedHashMap;

public interface DefinitionMediaPlayerControl extends MediaPlayerControl {
    void switchDefinition(String definition);

    LinkedHashMap<String, String> getDefinitionData();
}
