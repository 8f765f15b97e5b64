package net.obrodex.metatrader.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.ui.chat.ChatDialogsFragment;
import net.obrodex.metaaaaaaad.ui.chat.ChatFragment;
import net.obrodex.metaaaaaaad.ui.common.BaseFragment;
import net.obrodex.metaaaaaaad.ui.history.HistoryFragment;
import net.obrodex.trading.ui.charts.ChartsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DefaultPanelAdapter;

@RunWith(RobolectricTestRunner.class)
public class ScreenTypeTest
{
    @Test
    public void eachTypeGivesItsOwnFragmentInThePhonePanel()
    {
        assertTrue(ScreenType.CHART.getFragment(true) instanceof ChartsFragment);
        assertTrue(ScreenType.HISTORY.getFragment(true) instanceof HistoryFragment);
        assertTrue(ScreenType.CHAT_DIALOGS.getFragment(true) instanceof ChatDialogsFragment);
        assertTrue(ScreenType.CHAT.getFragment(true) instanceof ChatFragment);
        assertEquals(R.id.content, ScreenType.CHART.containerId);
        BaseFragment chat = (BaseFragment) ScreenType.CHAT.getFragment(true);
        assertTrue(chat.getPanelWrapper() instanceof DefaultPanelAdapter);
        assertTrue(ScreenType.HISTORY.isKeepAlive());
        assertFalse(ScreenType.CHAT.isKeepAlive());
    }

    @Test
    public void fakeMakesANewInstanceThatReplacesTheCachedOne()
    {
        Fragment cached = ScreenType.ABOUT.getFragment(false);
        assertSame(cached, ScreenType.ABOUT.getFragment(false));
        Fragment fake = ScreenType.ABOUT.getFragment(true);
        assertNotSame(cached, fake);
        assertSame(fake, ScreenType.ABOUT.getFragment(false));
    }
}
