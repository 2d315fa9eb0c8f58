/*
 * Tests the Selenium helpers against the loopback page and proxy of TestHosts. It covers building
 * a direct or proxied driver, switching proxies when one refuses, and element helpers that report
 * a miss as false. Each test first restarts the hosts' bookkeeping, which clears the noted agents
 * and request lines and sets every rotation back to its first entry. The shared static driver1 is
 * quit after each test.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;

/** Firefox ESR through stubs/geckodriver (webdriver.gecko.driver, set in pom.xml). */
public class BrowserTest {

    @Before
    public void start() throws Exception {
        TestHosts.start();
    }

    @After
    public void quit() {
        // Quitting and nulling the static driver keeps a Firefox process from outliving the test.
        // It also keeps a closed driver from being left in the field for the next test.
        if (Functions.driver1 != null) {
            Functions.driver1.quit();
            Functions.driver1 = null;
        }
    }

    @Test
    public void directBrowserLoadsThePage() {
        // A false flag with an empty host and port 0 asks for a direct browser. The empty proxied
        // list at the end shows that neither load went through the proxy.
        Functions.LoadfromProxy("false", "", 0);
        assertTrue(Functions.Load_Driver(TestHosts.pageUrl).contains("<h1 id=\"head\">Hello</h1>"));
        assertTrue(Functions.LoadThroughBrowser(TestHosts.pageUrl).contains("<h1 id=\"head\">Hello</h1>"));
        assertTrue(TestHosts.proxied.isEmpty());
    }

    @Test
    public void proxyBrowserSendsThePatternAgentThroughTheProxy() {
        // Only the proxy rotation moves here. The agent rotation still starts at its first entry,
        // so the proxied browser is expected to send Agent-One.
        Functions.getPatternProxy(); // passes over the refusing 127.0.0.1:18081
        WebDriver driver = Functions.LoadfromProxy("true", "", 0);
        driver.get(TestHosts.pageUrl);
        assertTrue(driver.getPageSource().contains("<h1 id=\"head\">Hello</h1>"));
        // A request line that carries the absolute URL is the form a client sends to a proxy, so
        // its presence proves the page came through 18082.
        assertEquals("GET " + TestHosts.pageUrl + " HTTP/1.1", TestHosts.proxied.get(0));
        assertEquals("Agent-One", TestHosts.agents.get(0));
    }

    @Test
    public void proxyBrowserTakesTheGivenProxy() {
        // The first pattern entry, 127.0.0.1:18081, refuses; the given proxy is used instead.
        WebDriver driver = Functions.LoadfromProxy("true", "127.0.0.1", 18082);
        driver.get(TestHosts.pageUrl);
        assertTrue(driver.getPageSource().contains("<h1 id=\"head\">Hello</h1>"));
        assertEquals("GET " + TestHosts.pageUrl + " HTTP/1.1", TestHosts.proxied.get(0));
    }

    @Test
    public void loadDriverSwitchesToTheNextProxyWhenOneRefuses() {
        // With the rotations reset, this driver goes through the refusing 18081. Load_Driver is
        // expected to replace driver1 with a driver on the next proxy, which then sends the next
        // agent, Agent-Two.
        WebDriver refused = Functions.LoadfromProxy("true", "", 0);
        String source = Functions.Load_Driver(TestHosts.pageUrl);
        assertTrue(source, source.contains("<h1 id=\"head\">Hello</h1>"));
        // Reference inequality shows that driver1 was rebuilt rather than reused.
        assertTrue(refused != Functions.driver1);
        assertTrue(TestHosts.proxied.contains("GET " + TestHosts.pageUrl + " HTTP/1.1"));
        assertTrue(TestHosts.agents.contains("Agent-Two"));
    }

    @Test
    public void elementHelpersTypeClickAndRunScripts() throws Exception {
        WebDriver driver = Functions.LoadfromProxy("false", "", 0);
        driver.get(TestHosts.pageUrl);
        // The first input has no placeholder and is passed over.
        assertTrue(Functions.SendKeys(driver, "input", "placeholder", "search", "typed"));
        // SendKeys matches on tag, attribute name and attribute value together, so a value that no
        // input carries gives false instead of an exception.
        assertFalse(Functions.SendKeys(driver, "input", "placeholder", "absent", "typed"));
        assertTrue(Functions.SendKey_XPath(driver, "//input[@name='first']", "new"));
        assertFalse(Functions.SendKey_XPath(driver, "//textarea", "new"));
        // Reading both inputs by name shows that the XPath helper filled "first" and SendKeys
        // filled "second".
        assertEquals("new|typed", script(driver, "return document.getElementsByName('first')[0].value + '|' + document.getElementsByName('second')[0].value"));

        // The first button has no onclick and is passed over.
        assertTrue(Functions.ClickElement(driver, "button", "onclick", "clicked"));
        assertEquals("clicked", script(driver, "return document.title"));
        assertFalse(Functions.ClickElement(driver, "button", "onclick", "absent"));
        assertTrue(Functions.Click_XPath(driver, "//button[@id='plain']"));
        assertFalse(Functions.Click_XPath(driver, "//button[@id='absent']"));
        assertTrue(Functions.Click_Id(driver, "plain"));
        assertFalse(Functions.Click_Id(driver, "absent"));
        assertTrue(Functions.Click_TagName(driver, "h1"));
        assertFalse(Functions.Click_TagName(driver, "table"));
        assertTrue(Functions.Click_PartialLinkText(driver, "page link"));
        assertFalse(Functions.Click_PartialLinkText(driver, "absent"));
        // Link text must match in full here, whereas the partial helper above accepted "page
        // link"; so "Home" alone is a miss.
        assertTrue(Functions.Click_LinkText(driver, "Home page link"));
        assertFalse(Functions.Click_LinkText(driver, "Home"));
        assertEquals("#one", script(driver, "return location.hash"));

        assertTrue(Functions.ScriptExecutor(driver, "document.title = 'from script'"));
        assertEquals("from script", script(driver, "return document.title"));
        // A script that fails to run is reported as false rather than thrown.
        assertFalse(Functions.ScriptExecutor(driver, "this is not javascript"));
    }

    /**
     * Casts to JavascriptExecutor so the assertions can read page state straight from the browser.
     */
    private static Object script(WebDriver driver, String script) {
        return ((JavascriptExecutor) driver).executeScript(script);
    }
}
