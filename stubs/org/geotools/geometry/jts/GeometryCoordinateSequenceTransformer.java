// Stand-in for GeoTools' org.geotools.geometry.jts.GeometryCoordinateSequenceTransformer, written
// for this project; the real work is handed to an Apache SIS MathTransform.
package org.geotools.geometry.jts;

import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.CoordinateSequenceFilter;
import com.vividsolutions.jts.geom.Geometry;

import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

/**
 * Transforms the x,y of every coordinate of a geometry.
 */
public class GeometryCoordinateSequenceTransformer {
    private MathTransform transform;

    public void setMathTransform(MathTransform transform) {
        this.transform = transform;
    }

    /**
     * @return a transformed copy; the given geometry is left unchanged
     */
    public Geometry transform(Geometry geometry) throws TransformException {
        final Geometry copy = (Geometry) geometry.clone();
        final double[] point = new double[2];
        final TransformException[] failure = new TransformException[1];
        // A JTS filter cannot throw a checked exception, so the first failure is kept and rethrown.
        copy.apply(new CoordinateSequenceFilter() {
            public void filter(CoordinateSequence sequence, int i) {
                point[0] = sequence.getX(i);
                point[1] = sequence.getY(i);
                try {
                    transform.transform(point, 0, point, 0, 1);
                } catch (TransformException e) {
                    failure[0] = e;
                }
                sequence.setOrdinate(i, 0, point[0]);
                sequence.setOrdinate(i, 1, point[1]);
            }

            public boolean isDone() {
                return failure[0] != null;
            }

            public boolean isGeometryChanged() {
                return true;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return copy;
    }
}
