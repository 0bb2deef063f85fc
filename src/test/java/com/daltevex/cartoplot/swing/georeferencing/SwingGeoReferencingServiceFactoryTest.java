/*
 * Checks the factory that builds the georeferencing services for a data frame. For a one-column
 * frame it lists the latitude and longitude, geometry, country and US counties services in that
 * order. Its default is the first service that is valid for the frame, or the first service when
 * none is. It also checks that the factory returns one instance per frame and still lets the frame
 * be collected once the test drops it.
 */
package com.daltevex.cartoplot.swing.georeferencing;

import com.daltevex.cartoplot.swing.georeferencing.country.CountryGeoReferencingService;
import com.daltevex.cartoplot.swing.georeferencing.county.USCountiesGeoReferencingService;
import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.molap.dataframe.DefaultDataFrame;

import java.lang.ref.WeakReference;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SwingGeoReferencingServiceFactoryTest {
    /**
     * Builds a factory over a frame with one String column and one row, so the column name and
     * value alone decide which service is valid.
     */
    private static SwingGeoReferencingServiceFactory factory(String column, String value) {
        return SwingGeoReferencingServiceFactory.getInstance(new DefaultDataFrame(
                new SimpleTableModel(new String[]{column}, new Class<?>[]{String.class}, new Object[][]{{value}})));
    }

    @Test
    public void listsTheFourServicesAndDefaultsToTheFirstValid() {
        SwingGeoReferencingServiceFactory plain = factory("City", "Bern");
        List<?> services = plain.getGeoReferencingServices();
        assertTrue(services.get(0) instanceof SwingLatLonGeoReferencingService && services.get(1) instanceof SwingGeometryGeoReferencingService
                && services.get(2) instanceof CountryGeoReferencingService && services.get(3) instanceof USCountiesGeoReferencingService);
        // A City column fits none of the services, so the default is the first service even though
        // it is not valid.
        assertFalse(plain.getDefault().isValid());
        assertSame(services.get(0), plain.getDefault());
        // An ISO column holding CHE makes the country service the default, and a FIPS column
        // holding 06037 makes the US counties service the default.
        assertEquals("Country", factory("ISO", "CHE").getDefault().toString());
        assertEquals("US Counties", factory("FIPS", "06037").getDefault().toString());
    }

    @Test
    public void letsTheFrameGoOnceNothingElseHoldsIt() {
        DefaultDataFrame frame = new DefaultDataFrame(new SimpleTableModel(new String[]{"City"}, new Class<?>[]{String.class}, new Object[][]{{"Bern"}}));
        // Two requests for the same frame give the same factory.
        assertSame(SwingGeoReferencingServiceFactory.getInstance(frame), SwingGeoReferencingServiceFactory.getInstance(frame));
        WeakReference<DefaultDataFrame> dropped = new WeakReference<>(frame);
        frame = null;
        // System.gc is only a request, so it is repeated up to 20 times until the weak reference
        // clears; a cache that held the frame strongly would keep it alive and fail the assertion.
        for (int i = 0; i < 20 && dropped.get() != null; i++) {
            System.gc();
        }
        assertNull(dropped.get());
    }
}
