package com.daltevex.transform;

/**
 * Told when a {@link ScreenTransform} changes.
 */
public interface ScreenTransformListener {
    void transformChanged(ScreenTransformEvent e);
}
