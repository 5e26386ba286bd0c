/*
 * Checks small value types: ThreadLocalRandomSource used as one kotlin Random shared by two
 * threads; IntRange's emptiness, text form, equality and hash; and a DashChunkSource.Factory
 * written as a lambda.
 */
package app.range;

import static org.junit.Assert.*;

import app.random.ThreadLocalRandomSource;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;

public class ValueTypesTest {
    @Test
    public void randomStaysInRangeOnTwoThreads() throws InterruptedException {
        // One instance is drawn from by both threads at once.
        kotlin.random.Random random = new ThreadLocalRandomSource();
        Set<Integer> seen = ConcurrentHashMap.newKeySet();
        Runnable draw = () -> {
            for (int i = 0; i < 1000; i++) {
                seen.add(random.nextInt(7));
                seen.add(random.nextInt(-4, 4));
            }
        };
        Thread other = new Thread(draw);
        other.start();
        draw.run();
        other.join();
        // nextInt(7) gives 0..6 and nextInt(-4, 4) gives -4..3, since the upper bound is excluded.
        // With 2000 draws per thread, every value from -4 to 6 should appear and nothing outside
        // that range.
        assertEquals(Set.of(-4, -3, -2, -1, 0, 1, 2, 3, 4, 5, 6), seen);
    }

    @Test
    public void rangeValue() {
        IntRange range = new IntRange(1, 5);
        assertFalse(range.isEmpty());
        assertEquals("1..5", range.toString());
        assertEquals(new IntRange(1, 5), range);
        assertEquals(new IntRange(1, 5).hashCode(), range.hashCode());
        assertNotEquals(new IntRange(1, 4), range);
        assertNotEquals(new IntRange(2, 5), range);
    }

    @Test
    public void emptyRangesAreAllEqual() {
        // A range whose start is greater than its end is empty; 3..3 holds one value and is not
        // empty.
        IntRange empty = new IntRange(5, 1);
        assertTrue(empty.isEmpty());
        assertTrue(IntRange.Companion.getEMPTY().isEmpty());
        assertFalse(new IntRange(3, 3).isEmpty());
        assertEquals(IntRange.Companion.getEMPTY(), empty);
        // Every empty range equals EMPTY and hashes to -1, while 5..5 is not empty and so differs
        // from 5..1.
        assertEquals(-1, empty.hashCode());
        assertNotEquals(new IntRange(5, 5), empty);
    }

    @Test
    public void dashChunkSourceFactoryHandsBackItsSource() {
        // The proxy returns null for every method; it serves only as an identity to compare
        // against.
        DashChunkSource source = (DashChunkSource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DashChunkSource.class}, (proxy, method, args) -> null);
        // The lambda's thirteen parameters match createDashChunkSource, and it returns the source
        // only for period index 2.
        DashChunkSource.Factory factory = (thrower, manifest, exclusions, periodIndex, adaptationSets,
                selection, trackType, offsetMs, eventTrack, captions, emsgHandler, listener, playerId) ->
                periodIndex == 2 ? source : null;
        // assertSame requires the very same object to come back, not just an equal one.
        assertSame(source, factory.createDashChunkSource(null, null, null, 2, new int[0], null, 0, 0L,
                false, java.util.List.of(), null, null, null));
    }
}
