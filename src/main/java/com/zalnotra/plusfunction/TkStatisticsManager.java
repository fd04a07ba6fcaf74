package com.zalnotra.plusfunction;

import android.util.Log;

/** Usage events of the classroom screens (video tools, chat translation), written to the log. */
public class TkStatisticsManager {
    private static final TkStatisticsManager INSTANCE = new TkStatisticsManager();

    public static TkStatisticsManager getInstance() {
        return INSTANCE;
    }

    public void onEventVideoListClick(String event, String label) {
        Log.i("TkStatistics", event + " " + label);
    }

    public void onEventChatPageTranslateClick(String event, String label) {
        Log.i("TkStatistics", event + " " + label);
    }
}
