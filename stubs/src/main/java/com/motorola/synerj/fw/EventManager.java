// Stand-in for the SynerJ framework event manager: events (and the shell's key work) are queued
// and delivered in order on one thread, to every handler registered under the event's name.
package com.motorola.synerj.fw;

import java.util.Hashtable;
import java.util.Vector;

public class EventManager {
    private static final Hashtable handlers = new Hashtable(); // name -> Vector of EventHandler
    private static final Vector queue = new Vector();          // Object[] {type, Integer, obj} or Runnable
    private static Thread thread;
    private static boolean busy;

    public static void registerEventHandler(String name, EventHandler h) {
        synchronized (handlers) {
            Vector v = (Vector) handlers.get(name);
            if (v == null) handlers.put(name, v = new Vector());
            if (!v.contains(h)) v.addElement(h);
        }
    }

    /** Takes h off every event name (used by the shell when the corelet ends). */
    public static void unregisterEventHandler(EventHandler h) {
        synchronized (handlers) {
            for (java.util.Enumeration e = handlers.elements(); e.hasMoreElements(); )
                ((Vector) e.nextElement()).removeElement(h);
        }
    }

    public static void postEvent(String type, int data, Object obj) {
        enqueue(new Object[] {type, new Integer(data), obj});
    }

    /** Runs r on the event thread, in turn with the events (used by the shell). */
    public static void invoke(Runnable r) {
        enqueue(r);
    }

    /** Waits until the queue is empty and nothing is being delivered (or ms passed); true when idle. */
    public static boolean waitIdle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        synchronized (queue) {
            while (busy || !queue.isEmpty()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) return false;
                queue.wait(left);
            }
        }
        return true;
    }

    private static void enqueue(Object item) {
        synchronized (queue) {
            queue.addElement(item);
            if (thread == null) {
                thread = new Thread(new Runnable() {
                    public void run() {
                        loop();
                    }
                }, "SynerJ events");
                thread.setDaemon(true);
                thread.start();
            }
            queue.notifyAll();
        }
    }

    private static void loop() {
        while (true) {
            Object item;
            synchronized (queue) {
                busy = false;
                queue.notifyAll();
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                item = queue.elementAt(0);
                queue.removeElementAt(0);
                busy = true;
            }
            try {
                if (item instanceof Runnable) {
                    ((Runnable) item).run();
                } else {
                    Object[] e = (Object[]) item;
                    Vector v = (Vector) handlers.get(e[0]);
                    Object[] hs = new Object[0];
                    if (v != null) synchronized (handlers) {
                        hs = new Object[v.size()];
                        v.copyInto(hs);
                    }
                    for (int i = 0; i < hs.length; i++)
                        ((EventHandler) hs[i]).handleEvent(e[0], ((Integer) e[1]).intValue(), e[2]);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
