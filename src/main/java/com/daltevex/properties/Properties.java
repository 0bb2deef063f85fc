package com.daltevex.properties;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A set of properties, each created with a type that its listeners are told on a change.
 */
public class Properties<P> {
    private final List<PropertiesListener<P>> listeners = new CopyOnWriteArrayList<>();

    public <T> Property<T> createProperty(P propertyType, T value) {
        return new Property<>(value, e -> {
            for (PropertiesListener<P> listener : listeners) {
                listener.propertyChanged(propertyType, e);
            }
        });
    }

    public void addPropertiesListener(PropertiesListener<P> listener) {
        listeners.add(listener);
    }
}
