package com.bellalia.common.utils;

import java.util.ArrayList;
import java.util.List;

/** In-app registry of the screens that listen to each other. */
public class ObserverUtil {

    private final List<Object> observers = new ArrayList<>();

    public synchronized void addObserverObject(Object o) {
        if (o != null && !observers.contains(o)) observers.add(o);
    }

    public synchronized void removeObserverObject(Object o) {
        observers.remove(o);
    }
}
