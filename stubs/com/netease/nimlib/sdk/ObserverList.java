// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): registered observers of one event,
// told on the main thread.
package com.netease.nimlib.sdk;

import java.util.ArrayList;
import java.util.List;

public class ObserverList<T> {
    private final List<Observer<T>> observers = new ArrayList<>();

    public synchronized void register(Observer<T> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public void notify(final T event) {
        final List<Observer<T>> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        NIMClient.runOnMain(() -> {
            for (Observer<T> o : copy) {
                o.onEvent(event);
            }
        });
    }
}
