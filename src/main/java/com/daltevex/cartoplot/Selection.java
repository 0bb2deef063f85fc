/*
 * Keeps the selected elements in insertion order and fires one ChangeEvent to each listener, and
 * only when the set really changes. Calls that leave the set equal fire nothing. Listeners run on
 * the calling thread, in the order they were added.
 */
package com.daltevex.cartoplot;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A set of selected elements, such as rows; listeners are told of every change.
 */
public class Selection {
    private final Set<Object> selected = new LinkedHashSet<>();
    /**
     * Copy-on-write lets a listener add or remove listeners while it is being notified.
     */
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Makes the element the only selected one; null clears the selection.
     */
    public void setSelected(Object element) {
        // Going through setSelectedElements means that selecting the only selected element again
        // fires nothing.
        setSelectedElements(element == null ? List.of() : List.of(element));
    }

    /**
     * Adds or removes the element; null is no element and changes nothing.
     */
    public void setSelected(Object element, boolean selected) {
        // add and remove report whether the set changed, so adding an element already present or
        // removing an absent one fires nothing.
        if (element != null && (selected ? this.selected.add(element) : this.selected.remove(element))) {
            fireChanged();
        }
    }

    public boolean isSelected(Object element) {
        return selected.contains(element);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public void clearSelection() {
        setSelectedElements(List.of());
    }

    public void setSelectedElements(Object[] elements) {
        setSelectedElements(Arrays.asList(elements));
    }

    public void setSelectedElements(List<?> elements) {
        // Duplicates collapse, and set equality ignores order: replacing {a, b} with {b, a} fires
        // nothing and keeps the old order.
        final Set<Object> newSelection = new LinkedHashSet<>(elements);
        if (!newSelection.equals(selected)) {
            selected.clear();
            selected.addAll(newSelection);
            fireChanged();
        }
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    private void fireChanged() {
        final ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }
}
