// Stand-in for GeoTools' org.geotools.referencing.CRS, written for this project; the real work is
// handed to Apache SIS.
package org.geotools.referencing;

import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;

/**
 * Finds transforms between coordinate reference systems.
 */
public final class CRS {
    private CRS() {
    }

    public static MathTransform findMathTransform(CoordinateReferenceSystem source, CoordinateReferenceSystem target) throws FactoryException {
        try {
            return org.apache.sis.referencing.CRS.findOperation(source, target, null).getMathTransform();
        } catch (org.opengis.util.FactoryException e) {
            throw new FactoryException(e.getMessage(), e);
        }
    }
}
