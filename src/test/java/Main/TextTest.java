package Main;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void matchGivesTheGroupAcrossLinesFoldingCase() {
        assertEquals("42", Functions.match("<P class=\"price\">\nPrice: 42 EUR</p>", "<p class=\"price\">.*?(\\d+)", 1));
        assertEquals("", Functions.match("no price", "price: (\\d+)", 1));
    }

    @Test
    public void cleanTurnsMarkupIntoText() {
        assertEquals("Fish & chips today", Functions.Clean("  <p>Fish &amp; chips</p>\n\n<b>today</b> "));
    }

    @Test
    public void cleanRules() {
        // A tag that spans lines outlives the first pass and goes in the second.
        assertEquals("one two", Functions.Clean("one <span\nclass=\"x\">two</span>"));
        assertEquals("a & b c", Functions.Clean("a &amp; b&nbsp;c"));
        // "\u00c3\u00a9" (an é read in the wrong encoding) is on the list and becomes "e".
        assertEquals("cafe", Functions.Clean("caf\u00c3\u00a9"));
        // Entities that end in a semicolon are replaced before the semicolons go.
        assertEquals("it's - fine", Functions.Clean("it&#8217;s &#8211; fine"));
    }

    @Test
    public void createOfflineWritesIntoANestedFolder() throws Exception {
        Path folder = temp.getRoot().toPath().resolve("out/pages");
        Functions.CreateOffline("<p>Caf\u00e9 \u00fcber</p>", folder.toString(), "page");
        assertEquals("<p>Caf\u00e9 \u00fcber</p>", new String(Files.readAllBytes(folder.resolve("page.html")), StandardCharsets.UTF_8));
    }
}
