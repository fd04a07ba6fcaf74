// Stand-in for the live-room SDK's stats report (com.velmeren.room.entity.TkVideoStatsReport); opaque here.
package com.velmeren.room.entity;

public class TkVideoStatsReport {
}
