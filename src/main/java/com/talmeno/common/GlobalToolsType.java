/*
 * Static tool settings shared by every screen; WhiteBoardConfig's type setters write here, and
 * VideoPaint reads the pen colour and size for each new stroke.
 */
package com.talmeno.common;

import android.graphics.Color;

/** The tool settings chosen last, kept for the whole room. */
public class GlobalToolsType {
    public static ToolsType global_type = ToolsType.defaule;
    public static ToolsPenType global_pentype = ToolsPenType.fountainPen;
    public static ToolsFormType global_formtype = ToolsFormType.hollow_rectangle;
    public static int global_pencolor = Color.RED, global_fontcolor = Color.RED, global_formcolor = Color.RED;
    public static int global_pensize = 12, global_fontsize = 24, global_formsize = 12, global_erasersize = 30;
}
