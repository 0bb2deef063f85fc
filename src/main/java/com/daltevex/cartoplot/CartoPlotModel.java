package com.daltevex.cartoplot;

import com.daltevex.cartoplot.georeferencing.GeoReferencingService;
import com.daltevex.igraphics.CPColor;
import com.daltevex.molap.dataframe.DataFrame;

/**
 * What a carto plot shows: the rows of a data frame, placed by a georeferencing service and
 * colored by a color map, with the selected and the probed (hovered) rows.
 */
public interface CartoPlotModel<Color, Row, Column> {
    DataFrame<Row, Column, ?> getDataFrame();

    GeoReferencingService<?, Row> getGeoReferencingService();

    CPColor<Color> getColor(Row row);

    Selection getSelection();

    Selection getProbing();
}
