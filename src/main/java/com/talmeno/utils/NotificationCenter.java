package com.talmeno.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The room's event bus: observers by event id, told on the main thread. */
public class NotificationCenter {
    private static final NotificationCenter instance = new NotificationCenter();
    private final Map<Integer, List<NotificationCenterDelegate>> observers = new ConcurrentHashMap<>();

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    public static NotificationCenter getInstance() {
        return instance;
    }

    public synchronized void addObserver(NotificationCenterDelegate observer, int id) {
        List<NotificationCenterDelegate> list = observers.computeIfAbsent(id, k -> new ArrayList<>());
        if (!list.contains(observer)) list.add(observer);
    }

    public synchronized void removeAllObservers() {
        observers.clear();
    }

    public void postNotificationName(int id, Object... args) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> postNotificationName(id, args));
            return;
        }
        List<NotificationCenterDelegate> list;
        synchronized (this) {
            list = new ArrayList<>(observers.getOrDefault(id, new ArrayList<>()));
        }
        for (NotificationCenterDelegate o : list) o.didReceivedNotification(id, args);
    }
}
