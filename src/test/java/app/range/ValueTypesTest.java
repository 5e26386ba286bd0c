package app.range;

import static org.junit.Assert.*;

import app.random.ThreadLocalRandomSource;
import app.reflect.ReflectCallable;
import app.reflect.ReflectType;
import app.reflect.ReflectVisibility;
import com.google.android.exoplayer2.source.dash.a_2;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import m6.q_2;
import org.junit.Test;

public class ValueTypesTest {
    @Test
    public void randomStaysInRangeOnTwoThreads() throws InterruptedException {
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
        IntRange empty = new IntRange(5, 1);
        assertTrue(empty.isEmpty());
        assertTrue(IntRange.Companion.getEMPTY().isEmpty());
        assertFalse(new IntRange(3, 3).isEmpty());
        assertEquals(IntRange.Companion.getEMPTY(), empty);
        assertEquals(-1, empty.hashCode());
        assertNotEquals(new IntRange(5, 5), empty);
    }

    @Test
    public void contractsCanBeImplemented() {
        a_2 chunk = new a_2() {
            public void b(q_2 selection) {}
            public void e(x5.c_2 manifest, int index) {}
        };
        a_2.a_3 factory = (t, m, p, i, tr, s, ty, o, f, cea, h, d, ev) -> chunk;
        assertSame(chunk, factory.a(null, null, null, 0, null, null, 0, 0L, false, null, null, null, null));
        ReflectCallable<String> callable = new ReflectCallable<>() {
            public ReflectType getReturnType() { return null; }
            public List<Object> getTypeParameters() { return List.of(); }
            public List<Object> getParameters() { return List.of(); }
            public String call(Object... args) { return "r" + args.length; }
            public String callBy(Map<Object, ?> args) { return call(args.values().toArray()); }
            public boolean isOpen() { return false; }
            public boolean isFinal() { return true; }
            public boolean isAbstract() { return false; }
            public ReflectVisibility getVisibility() { return null; }
        };
        assertEquals("r1", callable.callBy(Map.of((Object) 1, "a")));
    }
}
