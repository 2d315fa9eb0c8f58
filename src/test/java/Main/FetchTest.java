/*
 * Tests the HTTP fetch helpers Load_Url_Class and LoadJsoup, both direct and through the test
 * proxy. The lists kept by TestHosts show which user agent and which proxied request line actually
 * arrived. The JVM-wide http proxy properties are cleared after each test, because any that a test
 * left set would route later fetches in the same JVM.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FetchTest {

    @Before
    public void start() throws Exception {
        TestHosts.start();
    }

    @After
    public void clearJvmProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    @Test
    public void loadUrlClassDirectSendsThePatternAgent() {
        String source = Functions.Load_Url_Class("false", TestHosts.pageUrl);
        assertTrue(source, source.contains("<h1 id=\"head\">Hello</h1>"));
        // The method takes one agent, then the next for the branch it runs.
        assertEquals("Agent-Two", TestHosts.agents.get(0));
        // An empty proxied list proves the fetch went straight to the page server.
        assertTrue(TestHosts.proxied.isEmpty());
    }

    @Test
    public void loadUrlClassRetriesThroughTheNextProxy() {
        // 127.0.0.1:18081 refuses; the retry takes 127.0.0.1:18082.
        String source = Functions.Load_Url_Class("TRUE", TestHosts.pageUrl);
        // The uppercase "TRUE" is still taken as proxy mode, so the flag is compared without
        // regard to case.
        assertTrue(source, source.contains("<h1 id=\"head\">Hello</h1>"));
        assertEquals("GET " + TestHosts.pageUrl + " HTTP/1.1", TestHosts.proxied.get(0));
        // The first agent to reach the page server is Agent-Two, so the retry sends the agent that
        // comes after the first.
        assertEquals("Agent-Two", TestHosts.agents.get(0));
    }

    @Test
    public void loadUrlClassDirectToAClosedPortFailsWithoutProxies() throws Exception {
        // Binding to port 0 takes a free port, and closing it at once leaves a port that is
        // expected to refuse connections.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        String result = Functions.Load_Url_Class("false", "http://127.0.0.1:" + closed.getLocalPort() + "/page.html");
        // The failure comes back as text holding the exception message instead of being thrown,
        // and in direct mode there is no fallback to a proxy.
        assertTrue(result, result.contains("Connection refused"));
        assertTrue(TestHosts.proxied.isEmpty());
    }

    @Test
    public void loadJsoupDirect() {
        // LoadJsoup returns the markup of the element whose id is given, here the h1 with id
        // "head".
        assertEquals("<h1 id=\"head\">Hello</h1>", Functions.LoadJsoup("false", TestHosts.pageUrl, "head"));
        assertEquals("Agent-One", TestHosts.agents.get(0));
        assertTrue(TestHosts.proxied.isEmpty());
    }

    @Test
    public void loadJsoupThroughTheProxy() {
        // The JVM sends loopback addresses past http.proxyHost unless http.nonProxyHosts says otherwise.
        System.setProperty("http.nonProxyHosts", "");
        Functions.getPatternProxy(); // passes over the refusing 127.0.0.1:18081
        assertEquals("<h1 id=\"head\">Hello</h1>", Functions.LoadJsoup("true", TestHosts.pageUrl, "head"));
        assertEquals("GET " + TestHosts.pageUrl + " HTTP/1.1", TestHosts.proxied.get(0));
    }

    @Test
    public void loadJsoupWithAMissingIdGivesAnErrorInPlaceOfMarkup() {
        String result = Functions.LoadJsoup("false", TestHosts.pageUrl, "missing");
        // The absence of "<" shows the result is an error message rather than an element's markup.
        assertFalse(result, result.contains("<"));
    }
}
