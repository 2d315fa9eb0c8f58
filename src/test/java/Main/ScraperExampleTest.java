/*
 * Runs ScraperExample.main against the loopback page, then checks the stored title, the cleaned
 * body, the links status and the saved HTML file.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

public class ScraperExampleTest {

    @Test
    public void exampleScrapesThePageIntoTheDatabaseAndAFile() throws Exception {
        TestHosts.start();
        // Deleting the file first means the final read can only pass if this run wrote it.
        Files.deleteIfExists(Paths.get("pages", "page.html"));
        ScraperExample.main(new String[]{TestHosts.pageUrl});

        // The tables are shared with earlier runs, so the join sorts by ID in descending order to
        // take this run's newest rows first.
        PreparedStatement st = Functions.con.prepareStatement("SELECT o.Title, o.Body, l.Status FROM scraper.output o JOIN scraper.links l ON l.Link = o.Link WHERE o.Link=? ORDER BY o.ID DESC, l.ID DESC");
        st.setString(1, TestHosts.pageUrl);
        ResultSet rs = st.executeQuery();
        assertTrue(rs.next());
        assertEquals("Test page", rs.getString(1));
        // The body is cleaned text with the tags removed, so the heading "Hello" runs straight
        // into the price line.
        assertTrue(rs.getString(2).startsWith("HelloPrice: 42 EUR"));
        // Status 1 is the value the example writes with updateQry once the page has been scraped.
        assertEquals(1, rs.getInt(3));
        st.close();
        assertTrue(new String(Files.readAllBytes(Paths.get("pages", "page.html")), "UTF-8").contains("<h1 id=\"head\">Hello</h1>"));
    }
}
