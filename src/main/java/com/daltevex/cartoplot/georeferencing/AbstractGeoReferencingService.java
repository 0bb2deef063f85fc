/*
 * Subclasses report a change by calling notifyGeoReferencingServiceChanged, which sends each
 * registered listener one ChangeEvent whose source is the service. The copy-on-write list lets
 * listeners be added or removed during a notification. A listener added twice is called twice.
 */
package com.daltevex.cartoplot.georeferencing;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the change listeners of a {@link GeoReferencingService}.
 */
public abstract class AbstractGeoReferencingService<Component, Row> implements GeoReferencingService<Component, Row> {
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    protected void notifyGeoReferencingServiceChanged() {
        final ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }
}
