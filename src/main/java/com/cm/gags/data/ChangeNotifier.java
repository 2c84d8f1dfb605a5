package com.cm.gags.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Knows the live video pages (each a Marker, registered while it shows a list) and the items the
 * lists show last. Pages are held weakly, so one that misses unregister is still dropped once gone.
 */
public class ChangeNotifier {
    private static final ChangeNotifier sInstance = new ChangeNotifier();

    private final Set<Marker> markers = Collections.newSetFromMap(new WeakHashMap<Marker, Boolean>());
    private List<?> items = new ArrayList<>();

    public static ChangeNotifier getInstance() {
        return sInstance;
    }

    public synchronized void register(Marker marker) {
        markers.add(marker);
    }

    public void addListener(Marker marker) {
        register(marker);
    }

    public synchronized void unregister(Marker marker) {
        markers.remove(marker);
    }

    /**
     * The list is kept as given, so later edits to it by its adapter show here too.
     */
    public void notifyChanged(List<?> items) {
        notifyChanged(items, false);
    }

    /**
     * With append false the list replaces the items known so far; with true it is added to them.
     */
    public synchronized void notifyChanged(List<?> items, boolean append) {
        if (!append) {
            this.items = items != null ? items : new ArrayList<>();
        } else if (items != null) {
            List<Object> all = new ArrayList<Object>(this.items);
            all.addAll(items);
            this.items = all;
        }
    }

    public void notifyVideos(List<?> videos) {
        notifyChanged(videos, false);
    }
}
