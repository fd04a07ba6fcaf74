package com.talmeno.common;

import com.rennelix.room.TkLiveControler;

/** The whiteboard's view of the room switches: the same chairmanControl string as TkLiveControler. */
public class RoomControler extends TkLiveControler {

    public static boolean isHasCoursewareNotes() {
        return on(120);
    }

    public static boolean isCustomizeWhiteboard() {
        return on(121);
    }

    public static boolean enterpriseCustomWhiteboard() {
        return on(122);
    }
}
