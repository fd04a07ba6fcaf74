/*
 * Pen kinds; WhiteBoardConfig sends the chosen one to the page by its name.
 */
package com.talmeno.common;

public enum ToolsPenType { fountainPen, arrows, line, nitePen }
