package component;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import java.util.List;
import org.junit.Test;
import registry.ComponentRuntime;
import registry.Dependency;
import registry.Registration;

public class VersionTest {
    @Test
    public void reportsContainerThenSourceVersions() {
        Context ctx = new ContextWrapper(null);
        ComponentRuntime container = new ComponentRuntime(List.of(Registration.of(ctx, Context.class),
                ComponentFactory.named("a", "1"), ComponentFactory.withContext("b", c -> c == ctx ? "2" : "?"),
                VersionRegistrar.registration()));
        VersionInfo info = container.get(VersionInfo.class);
        assertEquals("a/1 b/2", info.getVersionInfo());
        ComponentSource.getInstance().registerVersion("c", "3");
        assertEquals("a/1 b/2 c/3", info.getVersionInfo());
    }

    @Test
    public void undeclaredDependencyIsRefused() {
        Context ctx = new ContextWrapper(null);
        Registration<?> single = Registration.builder(VersionInfo.class)
                .factory(c -> { c.get(Context.class); return null; }).build();
        Registration<?> asSet = Registration.builder(VersionInfo.class).add(Dependency.required(Context.class))
                .factory(c -> { c.getSet(Context.class); return null; }).build();
        for (Registration<?> r : List.of(single, asSet)) {
            ComponentRuntime container = new ComponentRuntime(List.of(Registration.of(ctx, Context.class), r));
            assertThrows(IllegalArgumentException.class, () -> container.get(VersionInfo.class));
        }
    }

    @Test
    public void sdkVersionIsKotlinVersion() {
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), SdkVersion.getVersion());
    }
}
