/*
 * Checks the table, insert and update helpers against a real MariaDB database. The results are
 * read back through the static Functions.con, using JDBC metadata and prepared queries. Before
 * each test it connects and drops the three test tables, so every test starts from empty tables.
 * The first rows inserted then carry the IDs 1 and 2 that the row lookups use.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Runs against the local MariaDB database "scraper", user "scraper", password "scraper" (.ci/run). */
public class DatabaseTest {
    static final String DB = "scraper";

    @Before
    public void connectAndDropTables() throws Exception {
        Connection con = Functions.DBConnection("localhost", DB, "scraper", "scraper");
        try (Statement st = con.createStatement()) {
            // Dropping rather than emptying also removes columns left over from an earlier test
            // that used the same table name.
            st.executeUpdate("DROP TABLE IF EXISTS test_links");
            st.executeUpdate("DROP TABLE IF EXISTS test_output");
            st.executeUpdate("DROP TABLE IF EXISTS test_empty");
        }
    }

    @Test
    public void connectPrintsAndAWrongPasswordKeepsThePreviousConnection() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures console output so the connect message can be checked. The finally block
        // restores System.out even if connecting throws.
        System.setOut(new PrintStream(printed, true));
        Connection con;
        try {
            con = Functions.DBConnection("localhost", DB, "scraper", "scraper");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("<DB Connected>"));
        assertTrue(con.isValid(5));
        // After a failed login the helper is expected to return the same Connection object it
        // already holds, not null and not a new one.
        assertSame(con, Functions.DBConnection("localhost", DB, "scraper", "wrong password"));
    }

    @Test
    public void createTablesGiveTheNamedColumns() throws Exception {
        assertEquals("Table <test_links> Created", Functions.CreateLinksTable(DB, "test_links", new String[]{"Link", "Note"}));
        assertEquals("Table <test_output> Created", Functions.CreateOutputTable(DB, "test_output", new String[]{"Title"}));
        // The links table gets ID before the given columns and Status after them. The output table
        // gets only ID in front of its given columns.
        assertEquals(List.of("ID", "Link", "Note", "Status"), columns("test_links"));
        assertEquals(List.of("ID", "Title"), columns("test_output"));
        Functions.Insert_Contents1(DB, "test_links", new String[]{"Link"}, new String[]{"http://a"});
        // A row inserted without Status reads back as "0".
        assertEquals("0", row("test_links", 1, "Status"));
    }

    @Test
    public void createTableWithNoColumnsCreatesNothing() throws Exception {
        // An empty column list must not report "Created" and must leave no table; the empty
        // metadata list confirms that no table exists.
        String result = Functions.CreateOutputTable(DB, "test_empty", new String[]{});
        assertFalse(result.contains("Created"));
        assertTrue(columns("test_empty").isEmpty());
    }

    @Test
    public void insertStoresTheValues() throws Exception {
        Functions.CreateOutputTable(DB, "test_output", new String[]{"Title", "Body"});
        // The apostrophe in "It's" checks that a quote inside a value is stored unchanged.
        assertEquals("Successfully Inserted!", Functions.Insert_Contents1(DB, "test_output", new String[]{"Title", "Body"}, new String[]{"A title", "It's a body"}));
        assertEquals("A title", row("test_output", 1, "Title"));
        assertEquals("It's a body", row("test_output", 1, "Body"));
    }

    @Test
    public void updateQrySetsTheStatusOfThatRowOnly() throws Exception {
        Functions.CreateLinksTable(DB, "test_links", new String[]{"Link"});
        Functions.Insert_Contents1(DB, "test_links", new String[]{"Link"}, new String[]{"http://a"});
        Functions.Insert_Contents1(DB, "test_links", new String[]{"Link"}, new String[]{"http://b"});
        // The arguments run ID, status, database, table: row 2 gets 5 and row 1 keeps its 0.
        Functions.updateQry(2, 5, DB, "test_links");
        assertEquals("0", row("test_links", 1, "Status"));
        assertEquals("5", row("test_links", 2, "Status"));
    }

    private static List<String> columns(String table) throws Exception {
        List<String> names = new ArrayList<>();
        // JDBC returns getColumns rows ordered by position within the table, so the list order
        // matches the column order in the table.
        try (ResultSet rs = Functions.con.getMetaData().getColumns(DB, null, table, null)) {
            while (rs.next()) {
                names.add(rs.getString("COLUMN_NAME"));
            }
        }
        return names;
    }

    private static String row(String table, int id, String column) throws Exception {
        // Identifiers cannot be bound as parameters, so the column and table are joined into the
        // text and only the ID is bound. rs.next() assumes the row exists.
        try (PreparedStatement st = Functions.con.prepareStatement("SELECT `" + column + "` FROM " + DB + "." + table + " WHERE ID=?")) {
            st.setInt(1, id);
            ResultSet rs = st.executeQuery();
            rs.next();
            return rs.getString(1);
        }
    }
}
