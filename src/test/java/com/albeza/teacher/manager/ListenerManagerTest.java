/*
 * Checks the process-wide ListenerManager singleton through a Recorder that logs each (type,
 * object) pair and the thread that delivered it. The first test registers one listener twice and
 * posts from the main thread. The second posts from a worker and drains the main looper before
 * checking. Each test unregisters its recorders at the end because the singleton outlives the test
 * method.
 */
package com.albeza.teacher.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The observer bus: every registered listener hears each event, an unregistered one no more, and
 * events posted from a worker thread arrive on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenerManagerTest {

    /**
     * Test listener: each event is stored as "type:obj", so a null object shows as "null" through
     * string concatenation, and thread keeps only the latest delivering thread.
     */
    private static class Recorder implements ListenerManager.UpdateListener {
        final List<String> got = new ArrayList<>();
        Thread thread;

        @Override
        public void onUpdate(int type, Object obj) {
            got.add(type + ":" + obj);
            thread = Thread.currentThread();
        }
    }

    @Test
    public void deliversToRegisteredListenersOnly() {
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        ListenerManager.getInstance().registObserver(a);
        ListenerManager.getInstance().registObserver(b);
        // b is registered a second time on purpose; the size check after the post shows this adds
        // no second delivery.
        ListenerManager.getInstance().registObserver(b);

        // No looper idling happens here, so the test expects a post from the main thread to reach
        // the listeners before postObserver returns.
        ListenerManager.getInstance().postObserver(5, "x");
        assertEquals(1, a.got.size());
        assertEquals("5:x", b.got.get(0));
        assertEquals(1, b.got.size());

        ListenerManager.getInstance().unregistObserver(a);
        // After a is unregistered, a's count stays at 1 while b gets a second entry, "27:null".
        ListenerManager.getInstance().postObserver(27, null);
        assertEquals(1, a.got.size());
        assertEquals("27:null", b.got.get(1));
        ListenerManager.getInstance().unregistObserver(b);
    }

    @Test
    public void eventsFromWorkerThreadsArriveOnTheMainThread() throws Exception {
        Recorder a = new Recorder();
        ListenerManager.getInstance().registObserver(a);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ListenerManager.getInstance().postObserver(301, "msg");
            }
        });
        worker.start();
        // join ensures postObserver has returned on the worker before the main looper is drained.
        worker.join();
        // Draining the main looper runs whatever the post queued there, which is when onUpdate is
        // expected to fire.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("301:msg", a.got.get(0));
        // Comparing with the main looper's thread shows delivery was moved off the worker thread.
        assertSame(Looper.getMainLooper().getThread(), a.thread);
        ListenerManager.getInstance().unregistObserver(a);
    }
}
