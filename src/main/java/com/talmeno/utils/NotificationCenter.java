package com.talmeno.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process event hub of the room: events posted by id reach the observers registered for that
 * id, in the order they registered, on the posting thread.
 */
public class NotificationCenter {
    private static final NotificationCenter instance = new NotificationCenter();
    private final List<Observer> observers = new ArrayList<>();

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    private static class Observer {
        final NotificationCenterDelegate delegate;
        final int id;

        Observer(NotificationCenterDelegate delegate, int id) {
            this.delegate = delegate;
            this.id = id;
        }
    }

    public static NotificationCenter getInstance() {
        return instance;
    }

    /** Registering the same delegate for the same id again changes nothing. */
    public synchronized void addObserver(NotificationCenterDelegate delegate, int id) {
        for (Observer o : observers) {
            if (o.delegate == delegate && o.id == id) return;
        }
        observers.add(new Observer(delegate, id));
    }

    /** Removes every registration of the delegate, whatever its id. */
    public synchronized void removeObserver(NotificationCenterDelegate delegate) {
        observers.removeIf(o -> o.delegate == delegate);
    }

    public synchronized void removeAllObservers() {
        observers.clear();
    }

    public void postNotificationName(int id, Object... args) {
        List<NotificationCenterDelegate> targets = new ArrayList<>();
        synchronized (this) {
            for (Observer o : observers) {
                if (o.id == id) targets.add(o.delegate);
            }
        }
        for (NotificationCenterDelegate delegate : targets) {
            delegate.didReceivedNotification(id, args);
        }
    }
}
