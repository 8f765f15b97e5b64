/*
 * Checks that a terminal made by Terminal.create has no chart renderer at first, and that after
 * Terminal.getInstance returns that same terminal, one renderer is made and then reused.
 */
package net.obrodex.metaaaaaaad.terminal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A plain Application starts no core, so in this class's own JVM the app begins not ready. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartRendererTest
{
    @Test
    public void theRendererIsCreatedOnlyOnceTheAppIsReady()
    {
        Terminal terminal = Terminal.create(RuntimeEnvironment.getApplication());
        assertNull(terminal.getChartRenderer());
        assertSame(terminal, Terminal.getInstance());
        // Only the getInstance call separates the null result above from the renderer here.
        ChartRenderer renderer = terminal.getChartRenderer();
        assertNotNull(renderer);
        assertSame(renderer, terminal.getChartRenderer());
    }
}
