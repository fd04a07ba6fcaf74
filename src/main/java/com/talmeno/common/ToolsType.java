package com.talmeno.common;

/** The whiteboard tool in hand (defaule: none, the mouse). */
public enum ToolsType { defaule, finger, pen, font, form, eraser }
