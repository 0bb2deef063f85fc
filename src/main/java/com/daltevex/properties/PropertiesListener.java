package com.daltevex.properties;

/**
 * Told when a property of a {@link Properties} set changes, with the property's type.
 */
public interface PropertiesListener<P> {
    void propertyChanged(P propertyType, PropertyEvent e);
}
