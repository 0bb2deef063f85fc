package com.daltevex.transform;

import java.util.EventObject;

/**
 * A change of a {@link ScreenTransform}, which is its source.
 */
public class ScreenTransformEvent extends EventObject {
    public ScreenTransformEvent(ScreenTransform source) {
        super(source);
    }
}
