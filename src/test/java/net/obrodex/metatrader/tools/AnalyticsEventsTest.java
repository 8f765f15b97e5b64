/*
 * Calls track on every view event and window event, then checks that the analytics connector
 * recorded no events, because tracking is off.
 */
package net.obrodex.metatrader.tools;

import static org.junit.Assert.assertTrue;

import net.obrodex.finteza.FintezaConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest
{
    @Test
    public void trackingIsOffSoTrackSendsNothing()
    {
        for (AnalyticsEvents.ViewEvent e : AnalyticsEvents.ViewEvent.values()) e.track();
        for (AnalyticsEvents.WindowEvent e : AnalyticsEvents.WindowEvent.values()) e.track();
        assertTrue(FintezaConnect.getEvents().isEmpty());
    }
}
