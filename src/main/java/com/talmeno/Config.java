package com.talmeno;

/** Whiteboard module settings: uriUrl, the room's document address, cleared before each join. */
public class Config {
    public static String uriUrl = "";
}
