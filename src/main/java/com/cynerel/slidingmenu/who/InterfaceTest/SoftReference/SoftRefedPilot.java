package com.cynerel.slidingmenu.who.InterfaceTest.SoftReference;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * A soft reference to a Pilot that keeps its map key, so that once it is polled from the queue its
 * entry can be removed from the map.
 */
public class SoftRefedPilot extends SoftReference<Pilot> {
    public int key;

    public SoftRefedPilot(int key, Pilot referent, ReferenceQueue<Pilot> q) {
        super(referent, q);
        this.key = key;
    }
}
