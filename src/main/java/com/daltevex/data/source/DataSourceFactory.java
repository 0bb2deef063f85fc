package com.daltevex.data.source;

import java.io.File;

/**
 * Chooses how a file is read from its extension.
 */
public final class DataSourceFactory {
    private DataSourceFactory() {
    }

    /**
     * @return a shape file source for {@code .shp}, else delimited text with a header row: comma
     *         for {@code .csv}, tab otherwise
     */
    public static DataSource getDataSource(File file) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".shp")) {
            return new ShapeFileDataSource(file);
        }
        return new TextDataSource(file, name.endsWith(".csv") ? "," : "\t");
    }
}
