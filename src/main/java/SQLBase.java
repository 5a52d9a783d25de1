/*
 * Opens one JDBC connection when constructed and uses it for every call. Each public method builds
 * one SQL statement around the table name, binds keys, indexes and values as parameters through
 * prepare, and runs the statement through update or query. query turns the result set into rows of
 * strings, which the getters turn into entries, arrays or single values, with null for a missing
 * row. Writes use MERGE on the key columns, so writing the same key again replaces the row. Putter
 * keeps one prepared statement open across many put calls and must end with finish.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The store behind sqlbase, over JDBC. A JSON table keeps (key, json text); a string-array table
 * keeps (key, index, value). The database is the JDBC URL in the system property sqlbase.url.
 * Table names come from the caller's code; every value goes in as a parameter.
 */
public class SQLBase {

    /**
     * Consecutive indexes in one page of a string array.
     */
    public static final int PAGE_SIZE = 20;

    private final Connection connection;

    public SQLBase() throws SQLException {
        // Without the property, the URL names a file-based H2 database called sqlbase in the
        // working directory.
        connection = DriverManager.getConnection(System.getProperty("sqlbase.url", "jdbc:h2:./sqlbase"));
        try (Statement statement = connection.createStatement()) {
            // This H2 setting asks for committed changes to be written without delay.
            statement.execute("SET WRITE_DELAY 0");
        }
    }

    public record JSONEntry(String id, String value) {
    }

    public record StringArrayEntry(int index, String value) {
    }

    /**
     * Puts many elements of one string array, sent together by finish.
     */
    public class Putter {

        private final PreparedStatement statement;

        private final String key;

        Putter(String table, String key) throws SQLException {
            // The statement is prepared once and reused, and each put only rebinds its three
            // parameters; it uses the outer object's connection.
            statement = connection.prepareStatement("MERGE INTO " + table + " (ID, N, VAL) KEY (ID, N) VALUES (?, ?, ?)");
            this.key = key;
        }

        public void put(int n, String value) throws SQLException {
            statement.setString(1, key);
            statement.setInt(2, n);
            statement.setString(3, value);
            // addBatch only queues the row, and nothing reaches the database until finish.
            statement.addBatch();
        }

        public void finish() throws SQLException {
            try {
                statement.executeBatch();
            } finally {
                // Closing in finally releases the statement even when the batch fails; after
                // finish the Putter cannot take more puts.
                statement.close();
            }
        }
    }

    public void createJSONTable(String table) throws SQLException {
        // IF NOT EXISTS makes a second call for the same table do nothing.
        update("CREATE TABLE IF NOT EXISTS " + table + " (ID VARCHAR PRIMARY KEY, JSON CLOB)");
    }

    public String getJSON(String table, String key) throws SQLException {
        List<String[]> rows = query("SELECT JSON FROM " + table + " WHERE ID = ?", key);
        // ID is the primary key, so at most one row matches, and no row gives null.
        return rows.isEmpty() ? null : rows.get(0)[0];
    }

    public JSONEntry[] getAllJSON(String table, int start, int count) throws SQLException {
        // Ordering by ID keeps pages stable; the parameters go in as count then start to match
        // LIMIT then OFFSET. For keys a, b, c, d, start 1 and count 2 give b and c.
        List<String[]> rows = query("SELECT ID, JSON FROM " + table + " ORDER BY ID LIMIT ? OFFSET ?", count, start);
        JSONEntry[] entries = new JSONEntry[rows.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new JSONEntry(rows.get(i)[0], rows.get(i)[1]);
        }
        return entries;
    }

    public String[] getAllJSONKeys(String table) throws SQLException {
        return firstColumn(query("SELECT ID FROM " + table + " ORDER BY ID"));
    }

    public void putJSON(String table, String key, String json) throws SQLException {
        // MERGE with KEY (ID) inserts a new key or overwrites the JSON of an existing one.
        update("MERGE INTO " + table + " (ID, JSON) KEY (ID) VALUES (?, ?)", key, json);
    }

    public void deleteJSON(String table, String key) throws SQLException {
        update("DELETE FROM " + table + " WHERE ID = ?", key);
    }

    public void createStringArrayTable(String table) throws SQLException {
        // The key (ID, N) allows at most one value per index of each array.
        update("CREATE TABLE IF NOT EXISTS " + table + " (ID VARCHAR, N INT, VAL VARCHAR, PRIMARY KEY (ID, N))");
    }

    /**
     * A null value deletes the element.
     */
    public void putStringArrayElement(String table, String key, int n, String value) throws SQLException {
        if (value == null) {
            update("DELETE FROM " + table + " WHERE ID = ? AND N = ?", key, n);
        } else {
            update("MERGE INTO " + table + " (ID, N, VAL) KEY (ID, N) VALUES (?, ?, ?)", key, n, value);
        }
    }

    public Putter putMultipleStringArrayElements(String table, String key) throws SQLException {
        return new Putter(table, key);
    }

    public String getStringArrayElement(String table, String key, int n) throws SQLException {
        List<String[]> rows = query("SELECT VAL FROM " + table + " WHERE ID = ? AND N = ?", key, n);
        return rows.isEmpty() ? null : rows.get(0)[0];
    }

    /**
     * The elements present in the page that holds index n.
     */
    public StringArrayEntry[] getPageStringArrayElements(String table, String key, int n) throws SQLException {
        // floorDiv rounds down, so n 45 gives first 40 and the page 40 to 59, while n -1 gives
        // -20, not 0.
        int first = Math.floorDiv(n, PAGE_SIZE) * PAGE_SIZE;
        // Indexes with no row are left out, so a page may hold fewer than PAGE_SIZE entries, or
        // none.
        List<String[]> rows = query("SELECT N, VAL FROM " + table + " WHERE ID = ? AND N >= ? AND N < ? ORDER BY N", key, first, first + PAGE_SIZE);
        StringArrayEntry[] entries = new StringArrayEntry[rows.size()];
        for (int i = 0; i < entries.length; i++) {
            // query gives N as text, so it is parsed back to an int.
            entries[i] = new StringArrayEntry(Integer.parseInt(rows.get(i)[0]), rows.get(i)[1]);
        }
        return entries;
    }

    public void clearStringArray(String table, String key) throws SQLException {
        update("DELETE FROM " + table + " WHERE ID = ?", key);
    }

    public String[] getStringArrayAllKeys(String table) throws SQLException {
        // DISTINCT gives each array key once, though the key has a row per element.
        return firstColumn(query("SELECT DISTINCT ID FROM " + table + " ORDER BY ID"));
    }

    private PreparedStatement prepare(String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            // JDBC parameters count from 1, and setObject lets the driver choose the SQL type from
            // each value, here String or Integer.
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    private void update(String sql, Object... values) throws SQLException {
        // try-with-resources closes the statement even when executeUpdate fails.
        try (PreparedStatement statement = prepare(sql, values)) {
            statement.executeUpdate();
        }
    }

    /**
     * Every row of the result, each column as text.
     */
    private List<String[]> query(String sql, Object... values) throws SQLException {
        List<String[]> rows = new ArrayList<String[]>();
        try (PreparedStatement statement = prepare(sql, values); ResultSet result = statement.executeQuery()) {
            // The column count comes from the metadata, so one loop serves every SELECT here.
            int columns = result.getMetaData().getColumnCount();
            while (result.next()) {
                String[] row = new String[columns];
                for (int i = 0; i < columns; i++) {
                    // Every column comes back as text, including the INT column N; an SQL NULL
                    // becomes a Java null.
                    row[i] = result.getString(i + 1);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static String[] firstColumn(List<String[]> rows) {
        String[] values = new String[rows.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = rows.get(i)[0];
        }
        return values;
    }
}
