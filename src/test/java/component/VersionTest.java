/*
 * Checks that VersionInfo, built by VersionRegistrar inside a Firebase ComponentRuntime, reports
 * name/version pairs from the container's components joined by spaces. Pairs registered later on
 * ComponentSource are appended after them. SdkVersion must report the Kotlin version.
 */
package component;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import java.util.List;
import java.util.Set;
import org.junit.Test;

public class VersionTest {
    @Test
    public void reportsContainerThenSourceVersions() {
        // Registering this context as a component lets the withContext factory check that it gets
        // the same object; b reports 2 only in that case.
        Context ctx = new ContextWrapper(null);
        // Runnable::run as the executor runs any eager initialisation on the calling thread.
        ComponentRuntime container = new ComponentRuntime(Runnable::run, List.of(), Component.of(ctx, Context.class),
                ComponentFactory.named("a", "1"), ComponentFactory.withContext("b", c -> c == ctx ? "2" : "?"),
                VersionRegistrar.component());
        VersionInfo info = container.get(VersionInfo.class);
        String fromContainer = info.getVersionInfo();
        // The container's pairs are compared as a set, since their order is not fixed.
        assertEquals(Set.of("a/1", "b/2"), Set.of(fromContainer.split(" ")));
        ComponentSource.getInstance().registerVersion("c", "3");
        assertEquals(fromContainer + " c/3", info.getVersionInfo());
    }

    @Test
    public void sdkVersionIsKotlinVersion() {
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), SdkVersion.getVersion());
    }
}
