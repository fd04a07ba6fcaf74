package com.zalnotra.painttools;

/** The pen and shape kinds offered by the paint popup. */
public enum ToolsPaintType {
    fountainPen, arrows, line, nitePen, hollow_circle, solid_circle, hollow_rectangle, solid_rectangle
}
