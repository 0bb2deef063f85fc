// Stand-in for GeoTools' org.geotools.referencing.crs.DefaultGeographicCRS, written for this
// project; the real work is handed to Apache SIS.
package org.geotools.referencing.crs;

import org.apache.sis.referencing.CommonCRS;
import org.opengis.referencing.crs.GeographicCRS;

/**
 * Holds the WGS84 geographic CRS with longitude first, as GeoTools orders it.
 */
public final class DefaultGeographicCRS {
    public static final GeographicCRS WGS84 = CommonCRS.WGS84.normalizedGeographic();

    private DefaultGeographicCRS() {
    }
}
