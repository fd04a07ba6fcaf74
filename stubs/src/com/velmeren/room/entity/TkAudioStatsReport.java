// Stand-in for the live-room SDK's stats report (com.velmeren.room.entity.TkAudioStatsReport); opaque here.
package com.velmeren.room.entity;

public class TkAudioStatsReport {
}
