// Stand-in for GeoAPI's org.opengis.referencing.FactoryException (GeoAPI 3.0 keeps it in
// org.opengis.util), written for this project; the real work is handed to Apache SIS.
package org.opengis.referencing;

/**
 * Thrown when a coordinate operation cannot be created.
 */
public class FactoryException extends org.opengis.util.FactoryException {
    public FactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
