/*
 * Checks the three rotating getters that read the test properties files in the working directory.
 * Proxies, user agents and latencies each step through four entries and then wrap. The rotation is
 * reset both before and after each test, so every test starts at the first entry and leaves
 * nothing behind. Two tests swap a file out for a while to see bad or missing input throw, and
 * restore it in finally.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RotationTest {

    @Before
    @After
    public void reset() {
        TestHosts.resetRotation();
    }

    @Test
    public void gettersWalkEachPatternThenTheNextAndWrap() {
        List<String> proxies = new ArrayList<>();
        List<String> agents = new ArrayList<>();
        List<Integer> latencies = new ArrayList<>();
        // Eight rounds cover every entry twice, which shows the wrap back to the first entry.
        for (int i = 0; i < 8; i++) {
            proxies.add(Functions.getPatternProxy());
            agents.add(Functions.getPatternUserAgent());
            latencies.add(Functions.getLatencyTime());
        }
        assertEquals(Arrays.asList("127.0.0.1:18081", "127.0.0.1:18082", "127.0.0.1:18083", "127.0.0.1:18084",
                "127.0.0.1:18081", "127.0.0.1:18082", "127.0.0.1:18083", "127.0.0.1:18084"), proxies);
        assertEquals(Arrays.asList("Agent-One", "Agent-Two", "Agent-Three", "Agent-Four",
                "Agent-One", "Agent-Two", "Agent-Three", "Agent-Four"), agents);
        assertEquals(Arrays.asList(0, 1000, 0, 2000, 0, 1000, 0, 2000), latencies);
    }

    @Test
    public void latencyThatIsNotABareIntegerThrows() throws Exception {
        Path file = Paths.get("Pattern1.properties");
        // Keeping the original bytes lets finally restore the file even when the assertion fails.
        byte[] kept = Files.readAllBytes(file);
        try {
            // The latency row "1, 2" is not a bare integer, so reading it has to end in
            // NumberFormatException.
            Files.write(file, "Combination=1\nPattern1row=1, 2\n".getBytes());
            assertThrows(NumberFormatException.class, Functions::getLatencyTime);
        } finally {
            Files.write(file, kept);
        }
    }

    @Test
    public void missingPatternFileThrowsAndIsReadOnceItIsBack() throws Exception {
        assertMissingFileThrows("Pattern.properties", Functions::getPatternProxy, "127.0.0.1:18081");
        assertMissingFileThrows("Pattern3.properties", Functions::getPatternUserAgent, "Agent-One");
    }

    private static void assertMissingFileThrows(String name, Callable<String> getter, String first) throws Exception {
        Path file = Paths.get(name);
        Path aside = Paths.get(name + ".aside");
        Files.move(file, aside);
        try {
            // A missing file surfaces as UncheckedIOException rather than a checked exception.
            assertThrows(UncheckedIOException.class, getter::call);
        } finally {
            Files.move(aside, file);
        }
        // Once the file is back, the getter returns the first entry. A failed read therefore
        // leaves no half-built state and does not advance the rotation.
        assertEquals(first, getter.call());
    }
}
