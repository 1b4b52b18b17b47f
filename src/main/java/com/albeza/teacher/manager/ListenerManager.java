/*
 * A singleton event bus: listeners register once, and postObserver delivers an int type plus an
 * optional object to each registered listener on the main thread. Registration is guarded by the
 * instance lock. Delivery walks a snapshot of the list, so listeners may register or unregister
 * from inside onUpdate.
 */
package com.albeza.teacher.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察者: screens register for events, postObserver(type, obj) hands each event to every
 * registered listener on the main thread (at once when posted from it).
 */
public class ListenerManager {

    private static ListenerManager instance;
    private final List<UpdateListener> listeners = new ArrayList<>();

    private ListenerManager() {
    }

    public static synchronized ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }

    public synchronized void registObserver(UpdateListener listener) {
        // Null and already-registered listeners are ignored, so a listener gets each event at most
        // once per post.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregistObserver(UpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * From a background thread, a new Handler on the main looper queues the delivery, so the call
     * returns before any listener runs.
     */
    public void postObserver(final int type, final Object obj) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListeners(type, obj);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(type, obj);
                }
            });
        }
    }

    private void notifyListeners(int type, Object obj) {
        List<UpdateListener> copy;
        synchronized (this) {
            // The snapshot is taken under the lock, so a listener added during this round is not
            // called until the next post.
            copy = new ArrayList<>(listeners);
        }
        for (UpdateListener listener : copy) {
            // one that unregistered during this round gets no more of it
            synchronized (this) {
                if (!listeners.contains(listener)) {
                    continue;
                }
            }
            // Called outside the lock, so other threads can register or unregister while a
            // listener runs.
            listener.onUpdate(type, obj);
        }
    }

    public interface UpdateListener {
        void onUpdate(int type, Object obj);
    }
}
