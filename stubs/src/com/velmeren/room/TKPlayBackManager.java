// Stand-in for the live-room SDK's playback engine (com.velmeren.room.TKPlayBackManager): answers
// the join from its data over the recorded room's stored settings (as the join does) and plays from the start, reporting a clock (onPlayBackUpdateTime each second,
// seeks once done, the end); nothing is rendered. Callbacks go to the room observer when it also observes playback.
package com.velmeren.room;

import java.util.Map;

public class TKPlayBackManager {
    private static final TKPlayBackManager instance = new TKPlayBackManager();
    private long begin, duration, position;
    private boolean playing;
    private final Runnable tick = this::tick;

    public static TKPlayBackManager getInstance() {
        return instance;
    }

    private static TKPlayBackManagerObserver observer() {
        Object o = TKRoomManager.getInstance().observer;
        return o instanceof TKPlayBackManagerObserver ? (TKPlayBackManagerObserver) o : null;
    }

    public void joinPlayBackRoom(String host, int port, String nick, Map<String, Object> params, Map<String, Object> extra) {
        TKRoomManager rm = TKRoomManager.getInstance();
        TKPlayBackManagerObserver o = observer();
        if (o == null) return;
        if (!rm.enter(nick, params, extra, TKRoomManager.stored(host, port, params.get("serial")))) {
            TKRoomManager.post(() -> o.onPlayBackRoomJson(4007, ""));
            return;
        }
        rm.getMySelf().setRole(-1);
        begin = System.currentTimeMillis();
        String d = String.valueOf(rm.getRoomProperties().opt("duration"));
        duration = d.matches("[0-9]+") ? Long.parseLong(d) : 3600_000L;
        position = 0;
        pausePlayback();
        TKRoomManager.post(() -> {
            o.onPlayBackRoomJson(0, rm.getRoomProperties().toString());
            o.onPlayBackDuration(begin, begin + duration);
            resumePlayBack();
        });
    }

    public void resumePlayBack() {
        if (!playing) {
            playing = true;
            TKRoomManager.main.postDelayed(tick, 1000);
        }
    }

    public void pausePlayback() {
        playing = false;
        TKRoomManager.main.removeCallbacks(tick);
    }

    public void seekPlayback(long ts) {
        position = Math.max(0, Math.min(ts - begin, duration));
        TKRoomManager.post(this::report);
    }

    public void setInBackGround(boolean background) {
    }

    private void tick() {
        if (!playing) return;
        position = Math.min(position + 1000, duration);
        report();
        if (position >= duration) {
            pausePlayback();
            TKPlayBackManagerObserver o = observer();
            if (o != null) o.onPlayBackEnd();
        } else TKRoomManager.main.postDelayed(tick, 1000);
    }

    private void report() {
        TKPlayBackManagerObserver o = observer();
        if (o != null) o.onPlayBackUpdateTime(begin + position);
    }
}
