/*
 * Checks the fragment cache on ABOUT. getFragment(false) returns the same cached fragment each
 * time, while getFragment(true) builds a new one that later false calls then return.
 */
package net.obrodex.metatrader.tools;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenTypeTest
{
    @Test
    public void createNewMakesANewInstanceThatReplacesTheCachedOne()
    {
        Fragment cached = ScreenType.ABOUT.getFragment(false);
        assertSame(cached, ScreenType.ABOUT.getFragment(false));
        // Creating a new fragment replaces the cached entry rather than living beside it.
        Fragment created = ScreenType.ABOUT.getFragment(true);
        assertNotSame(cached, created);
        assertSame(created, ScreenType.ABOUT.getFragment(false));
    }
}
