package com.daltevex.cartoplot.swing.georeferencing;

import com.daltevex.cartoplot.georeferencing.GeoReferencingService;
import com.daltevex.cartoplot.georeferencing.GeometryGeoReferencingService;
import com.daltevex.cartoplot.swing.georeferencing.country.CountryGeoReferencingService;
import com.daltevex.cartoplot.swing.georeferencing.county.USCountiesGeoReferencingService;
import com.daltevex.molap.dataframe.DataFrame;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;

/**
 * Create a list of all available georeferencing services for a datatable
 */
public class SwingGeoReferencingServiceFactory<R> {

    /**
     * One factory per data frame; weak keys allow an entry to be dropped once the frame is no
     * longer referenced elsewhere. A factory's services refer to its frame, so the factory is held
     * weakly too.
     */
    private static Map<DataFrame, WeakReference<SwingGeoReferencingServiceFactory>> instances = new WeakHashMap<DataFrame, WeakReference<SwingGeoReferencingServiceFactory>>();

    /**
     * Repeated calls with the same frame return the same factory while it is still referenced, so
     * its services and their column choices are shared.
     */
    public static <R> SwingGeoReferencingServiceFactory getInstance(DataFrame<R, ?, ?> dataFrame) {
        SwingGeoReferencingServiceFactory swingGeoReferencingServiceFactory = instances.containsKey(dataFrame) ? instances.get(dataFrame).get() : null;
        if (swingGeoReferencingServiceFactory == null) {
            swingGeoReferencingServiceFactory = new SwingGeoReferencingServiceFactory(dataFrame);
            instances.put(dataFrame, new WeakReference<SwingGeoReferencingServiceFactory>(swingGeoReferencingServiceFactory));
        }
        return swingGeoReferencingServiceFactory;
    }

    private final List<GeoReferencingService<JComponent, R>> services = new ArrayList<GeoReferencingService<JComponent, R>>();

    protected <C> GeoReferencingService<JComponent, R>[] createServices(DataFrame<R, C, ?> datatable) {
        
        SwingLatLonGeoReferencingService<R, C> latLonGeoReferencingService = new SwingLatLonGeoReferencingService<R, C>(datatable);
        GeometryGeoReferencingService<JComponent, R, C> geometryGeoReferencingService = new SwingGeometryGeoReferencingService<R, C>(datatable);
        CountryGeoReferencingService countryGeoReferencingService = new CountryGeoReferencingService(datatable);
        USCountiesGeoReferencingService usCountiesGeoReferencingService = new USCountiesGeoReferencingService(datatable);
        // This order is the priority used by getDefault: lat/lon, geometry column, country, then
        // US counties.
        return new GeoReferencingService[]{
                latLonGeoReferencingService, geometryGeoReferencingService, countryGeoReferencingService, usCountiesGeoReferencingService
            };
    }
    protected SwingGeoReferencingServiceFactory(DataFrame<R, ?, ?> datatable) {
        services.addAll(Arrays.asList(createServices(datatable)));
    }

    /**
     * Returns the first valid service in creation order; if none is valid, falls back to the
     * lat/lon service at index 0.
     */
    public GeoReferencingService getDefault() {
        for (GeoReferencingService service : services) {
            if (service.isValid()) {
                return service;
            }
        }
        return services.get(0);
    }
    /**
     * Returns the internal list itself, so changes made through it affect getDefault.
     */
    public List<GeoReferencingService<JComponent, R>> getGeoReferencingServices() {
        return services;
    }
}
