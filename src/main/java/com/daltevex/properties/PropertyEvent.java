package com.daltevex.properties;

import java.util.EventObject;

/**
 * A change of a {@link Property}, which is its source.
 */
public class PropertyEvent extends EventObject {
    public PropertyEvent(Property<?> source) {
        super(source);
    }
}
