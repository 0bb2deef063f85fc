/*
 * Command-line tool that adds a geometry column to a table and writes it out tab-delimited. It
 * loads the input table and a shape table (path from the georeferencing.shapeFile system property,
 * with a default) and wraps the input in a data frame. It builds a LookupGeoReferencingService
 * that matches the input column "BFS" against the shape column "OBJECTVAL". GeometryTableModel
 * then adds the geometry as a last column, and the writer pulls it row by row through the service.
 * Any exception is printed and ends the run.
 */
package com.daltevex.cartoplot.swing.georeferencing;

import com.daltevex.cartoplot.georeferencing.GeoReferencingService;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.data.table.TableHelper;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DefaultDataFrame;
import com.vividsolutions.jts.geom.Geometry;

import java.io.File;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Tool for georeferencing POI's
 * java -cp <jars separated by :> com.daltevex.cartoplot.swing.georeferencing.GeoReferencing <input> <output>
 */
public class GeoReferencing {


    public GeoReferencing(File in, File out) {
        try {
            TableModel tableModel = DataSourceFactory.getDataSource(in).load(null);

            TableModel shapeTable = DataSourceFactory.getDataSource(new File(System.getProperty("georeferencing.shapeFile", "/Users/user/dataset/shapes/gg25_a-wgs84.shp"))).load(null);

            DataFrame datatable = new DefaultDataFrame(tableModel);

            // Passing null as the CRS makes the service return shape geometries as stored, with no
            // reprojection.
            LookupGeoReferencingService geoReferencingService = new LookupGeoReferencingService(datatable, "BFS", shapeTable, "OBJECTVAL", null);
            // Nothing is computed here; each row's geometry is looked up only when the writer
            // reads that row's last cell.
            TableModel outputTableModel = new GeometryTableModel(tableModel, geoReferencingService);

            TableHelper.writeTabDelimited(outputTableModel, out);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps a table and appends a column holding the geometry of each row.
     */
    private class GeometryTableModel implements TableModel {

        /**
         * Wrapped source table; every index below its column count is passed straight through to
         * it.
         */
        private TableModel table;
        private GeoReferencingService service;

        private GeometryTableModel(TableModel table, GeoReferencingService service) {
            this.table = table;
            this.service = service;
        }

        public int getRowCount() {
            return table.getRowCount();
        }

        public int getColumnCount() {
            // One extra column: an input with 3 columns reports 4, and index 3 is the geometry
            // column.
            return table.getColumnCount() + 1;
        }

        public String getColumnName(int columnIndex) {
            // The last index, and any index beyond it, falls to the geometry branch, so the column
            // is always named "Geometry".
            if  (columnIndex < getColumnCount()- 1) {
                return table.getColumnName(columnIndex);
            } else {
                return "Geometry";
            }
        }

        public Class<?> getColumnClass(int columnIndex) {
            if  (columnIndex < getColumnCount() - 1) {
                return table.getColumnClass(columnIndex);
            } else {
                return Geometry.class;
            }
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * The wrapper stores no results, so every read of the geometry cell calls the service
         * again with the same int row index used for the wrapped table.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if  (columnIndex < getColumnCount() - 1) {
                return table.getValueAt(rowIndex, columnIndex);
            } else {
                // Geometry
                return service.getGeometry(rowIndex);
            }
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        }

        public void addTableModelListener(TableModelListener l) {

        }

        public void removeTableModelListener(TableModelListener l) {
        }
    }

    /**
     * Expects the input path then the output path; with fewer than two arguments the array access
     * throws before any file is opened.
     */
    public static void main(String[] args) {
        String in = args[0];
        String out = args[1];
        new GeoReferencing(new File(in), new File(out));
    }
}
