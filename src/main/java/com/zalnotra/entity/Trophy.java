package com.zalnotra.entity;

/** A trophy of the room's trophy list, sent to students from the video tools. */
public class Trophy {
}
