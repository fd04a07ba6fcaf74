// Stand-in for the RTC SDK's RtcStats (com.velmeren.media.entity.RtcStats); opaque here.
package com.velmeren.media.entity;

public class RtcStats {
}
