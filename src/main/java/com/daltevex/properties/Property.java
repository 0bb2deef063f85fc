/*
 * Holds one value and passes each real change to a handler supplied by its Properties set.
 */
package com.daltevex.properties;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * A value that tells its {@link Properties} set when it changes.
 */
public class Property<T> {
    private T value;
    private final Consumer<PropertyEvent> changeHandler;

    Property(T value, Consumer<PropertyEvent> changeHandler) {
        this.value = value;
        this.changeHandler = changeHandler;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        // Objects.equals makes setting an equal value, or null over null, do nothing, so no event
        // is sent.
        if (!Objects.equals(this.value, value)) {
            this.value = value;
            changeHandler.accept(new PropertyEvent(this));
        }
    }
}
