package com.daltevex.properties;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A set of properties, each created with a type that its listeners are told on a change.
 */
public class Properties<P> {
    private final List<PropertiesListener<P>> listeners = new CopyOnWriteArrayList<>();

    public <T> Property<T> createProperty(final P propertyType, T value) {
        return new Property<>(value, new Consumer<PropertyEvent>() {
            @Override
            public void accept(PropertyEvent e) {
                for (PropertiesListener<P> listener : listeners) {
                    listener.propertyChanged(propertyType, e);
                }
            }
        });
    }

    public void addPropertiesListener(PropertiesListener<P> listener) {
        listeners.add(listener);
    }
}
