/*
 * Runs one scrape from start to finish. It connects to the database and creates the links and
 * output tables. It records the URL in links, fetches the page directly and pulls out the title
 * and the cleaned body text with regular expressions, then stores them in output. Finally it sets
 * status 1 on the newest links row for that URL and saves the raw page source under pages/.
 */
package Main;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The library's example: scrapes one page, given on the command line, into the local database
 * "scraper" (user "scraper", password "scraper") and saves it under pages/.
 */
public class ScraperExample {

    public static void main(String[] args) throws Exception {
        String url = args[0];
        Connection con = Functions.DBConnection("localhost", "scraper", "scraper", "scraper");
        System.out.println(Functions.CreateLinksTable("scraper", "links", new String[]{"Link"}));
        System.out.println(Functions.CreateOutputTable("scraper", "output", new String[]{"Link", "Title", "Body"}));
        Functions.Insert_Contents1("scraper", "links", new String[]{"Link"}, new String[]{url});

        // The flag "false" fetches the page directly, with no proxy; FetchTest shows that no
        // request reaches the test proxy in this mode.
        String source = Functions.Load_Url_Class("false", url);
        String title = Functions.match(source, "<title>(.*?)</title>", 1);
        // The greedy "(.*)" reaches the last closing body tag. match gives "" when nothing
        // matches, and that empty text is what gets cleaned and stored.
        String body = Functions.Clean(Functions.match(source, "<body[^>]*>(.*)</body>", 1));
        System.out.println(Functions.Insert_Contents1("scraper", "output", new String[]{"Link", "Title", "Body"}, new String[]{url, title, body}));

        // MAX(ID) picks the row inserted just above, even when earlier runs left rows for the same
        // URL. The insert guarantees at least one row, so rs.next() finds one.
        PreparedStatement select = con.prepareStatement("SELECT MAX(ID) FROM scraper.links WHERE Link=?");
        select.setString(1, url);
        ResultSet rs = select.executeQuery();
        rs.next();
        Functions.updateQry(rs.getInt(1), 1, "scraper", "links");
        select.close();

        Functions.CreateOffline(source, "pages", "page");
    }
}
