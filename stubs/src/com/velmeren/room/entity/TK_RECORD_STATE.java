// Stand-in for the live-room SDK's server record states (com.velmeren.room.entity.TK_RECORD_STATE).
package com.velmeren.room.entity;

public enum TK_RECORD_STATE {
}
