/*
 * Builds the category-to-color table once, in the constructor, and answers every getColor from it.
 * Categories are numbered in the order in which their values first appear among the rows. The
 * color map factory turns each number into a color. Selection and probing start empty and belong
 * to this model alone.
 */
package com.daltevex.cartoplot;

import com.daltevex.cartoplot.georeferencing.GeoReferencingService;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.igraphics.CPColor;
import com.daltevex.molap.dataframe.DataFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Colors each row by its value in the frame's first text column, one color map category per
 * distinct value; without a text column all rows share one color.
 */
public class DefaultCartoPlotModel<Color, Row, Column> implements CartoPlotModel<Color, Row, Column> {
    private final DataFrame<Row, Column, ?> dataFrame;
    private final GeoReferencingService<?, Row> geoReferencingService;
    private final Selection selection = new Selection();
    private final Selection probing = new Selection();
    /**
     * Set once, in the constructor; stays null when the frame has no String column.
     */
    private Column categoryColumn;
    private final Map<Object, CPColor<Color>> colors = new HashMap<>();

    public DefaultCartoPlotModel(DataFrame<Row, Column, ?> dataFrame, ColorMapFactory<Color> colorMapFactory, GeoReferencingService<?, Row> geoReferencingService) {
        this.dataFrame = dataFrame;
        this.geoReferencingService = geoReferencingService;
        for (Column column : dataFrame.columns()) {
            // The null check keeps the first matching column, since the loop does not stop early.
            if (categoryColumn == null && String.class.equals(dataFrame.getColumnClass(column))) {
                categoryColumn = column;
            }
        }
        final List<Object> categories = new ArrayList<>();
        for (Row row : dataFrame.rows()) {
            final Object category = getCategory(row);
            // A linear search keeps the first-seen order and also handles the null category used
            // when there is no text column.
            if (!categories.contains(category)) {
                categories.add(category);
            }
        }
        for (int i = 0; i < categories.size(); i++) {
            // Each color gets its index and the total count; example: values A, B, A give A → (0,
            // 2) and B → (1, 2).
            colors.put(categories.get(i), colorMapFactory.createCategoryColor(i, categories.size()));
        }
    }

    private Object getCategory(Row row) {
        return categoryColumn == null ? null : dataFrame.getValueAt(row, categoryColumn);
    }

    @Override
    public DataFrame<Row, Column, ?> getDataFrame() {
        return dataFrame;
    }

    @Override
    public GeoReferencingService<?, Row> getGeoReferencingService() {
        return geoReferencingService;
    }

    @Override
    public CPColor<Color> getColor(Row row) {
        // A value that is not in the table gives null.
        return colors.get(getCategory(row));
    }

    @Override
    public Selection getSelection() {
        return selection;
    }

    @Override
    public Selection getProbing() {
        return probing;
    }
}
