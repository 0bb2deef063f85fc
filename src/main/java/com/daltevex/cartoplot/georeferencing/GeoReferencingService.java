package com.daltevex.cartoplot.georeferencing;

import com.vividsolutions.jts.geom.Geometry;

import javax.swing.event.ChangeListener;

/**
 * Gives each row of a data frame a geometry in WGS84 longitude and latitude, with an editor that
 * chooses where the geometry comes from.
 */
public interface GeoReferencingService<Component, Row> {
    boolean isValid();

    /**
     * @return the row's geometry, or null when it has none
     */
    Geometry getGeometry(Row row);

    Component getEditor();

    boolean isPointGeometry();

    /**
     * The listener is told whenever the service's choice of columns changes.
     */
    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
