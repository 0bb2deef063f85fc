package com.daltevex.cartoplot.georeferencing;

import com.daltevex.crossplatform.CPFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import java.util.Objects;

/**
 * Takes each row's geometry as it is from a data-frame column of JTS geometries.
 */
public abstract class GeometryGeoReferencingService<Component, Row, Column> extends AbstractGeoReferencingService<Component, Row> {
    protected final DataFrame<Row, Column, ?> dataFrame;

    private Column geometryIndex;

    /**
     * Picks the first column whose class is a JTS geometry.
     *
     * @param factory the platform the subclass builds its editor for
     */
    public GeometryGeoReferencingService(CPFactory<Component, ?, ?, ?> factory, DataFrame<Row, Column, ?> dataFrame) {
        this.dataFrame = dataFrame;
        for (Column column : dataFrame.columns()) {
            if (Geometry.class.isAssignableFrom(dataFrame.getColumnClass(column))) {
                geometryIndex = column;
                break;
            }
        }
    }

    public Column getGeometryIndex() {
        return geometryIndex;
    }

    /**
     * @param geometryIndex a column key of the data frame, or null for none
     */
    @SuppressWarnings("unchecked")
    public void setGeometryIndex(Object geometryIndex) {
        if (!Objects.equals(this.geometryIndex, geometryIndex)) {
            this.geometryIndex = (Column) geometryIndex;
            notifyGeoReferencingServiceChanged();
        }
    }

    @Override
    public boolean isValid() {
        return geometryIndex != null;
    }

    @Override
    public Geometry getGeometry(Row row) {
        return geometryIndex == null ? null : (Geometry) dataFrame.getValueAt(row, geometryIndex);
    }

    @Override
    public boolean isPointGeometry() {
        return geometryIndex != null && Point.class.isAssignableFrom(dataFrame.getColumnClass(geometryIndex));
    }
}
