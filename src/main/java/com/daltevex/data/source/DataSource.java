package com.daltevex.data.source;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.SQLException;

import javax.swing.table.TableModel;

/**
 * A source of one table.
 */
public interface DataSource {
    /**
     * @param charset the text encoding, or null for UTF-8
     */
    TableModel load(Charset charset) throws IOException, SQLException;
}
