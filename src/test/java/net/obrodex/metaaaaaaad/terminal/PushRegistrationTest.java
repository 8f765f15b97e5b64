/*
 * Tests push registration through TerminalNotifications. registerGcm stores the key, the build
 * number and a UID in Settings and sends a BIND broadcast limited to this package; unregisterGcm
 * clears them. While PushService is unavailable a bind stores no UID and is retried by an
 * ELAPSED_REALTIME alarm whose delay doubles each time. bindGcm and scheduleGcmBind act only when
 * a key is registered for the running build and no UID is stored.
 */
package net.obrodex.metaaaaaaad.terminal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import net.obrodex.metatrader.tools.ExceptionHandler;
import net.obrodex.metatrader.tools.Settings;
import net.obrodex.mql5.PushService;
import net.obrodex.nativecore.NativeCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Before
    public void setUp()
    {
        PushService.setAvailable(true);
        // The Terminal instance exists before any registration call.
        assertNotNull(Terminal.getInstance());
    }

    private int binds()
    {
        // Idling the main looper sends any posted broadcasts first. The count covers every
        // matching broadcast since the test began, so it is a running total, not a change.
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if ("net.obrodex.metaaaaaaad.intent.BIND".equals(i.getAction()) && app.getPackageName().equals(i.getPackage())) n++;
        return n;
    }

    @Test
    public void registerBindsAndStoresTheIdUnregisterClears()
    {
        TerminalNotifications.registerGcm(app, "k1");
        assertEquals(1, binds());
        assertEquals("k1", Settings.getString("GCM.API_KEY", null));
        // The stored build is the running build number, which bindGcm compares against in the last
        // test.
        assertEquals(ExceptionHandler.getBuildNumber(), Settings.getInt("GCM.Build", -1));
        assertFalse(Settings.getString("GCM.UID", "").isEmpty());
        assertEquals(new net.obrodex.finteza.a(app).c(), NativeCore.pushToken());

        TerminalNotifications.unregisterGcm();
        assertNull(Settings.getString("GCM.API_KEY", null));
        assertNull(Settings.getString("GCM.UID", null));
        assertEquals(0, Settings.getInt("GCM.Build", -1));
        assertEquals(4, Settings.getInt("GCM.Status", -1));
        assertNull(NativeCore.pushToken());
    }

    @Test
    public void aFailedBindIsRetriedByAlarmWithADoubledDelay()
    {
        PushService.setAvailable(false);
        TerminalNotifications.registerGcm(app, "k1");
        // The loop runs twice, for 2000 and 4000 ms. Each pass expects one alarm at now plus the
        // delay and a stored backoff of twice the delay. The service turns available only before
        // the second firing, so the first firing fails and reschedules.
        for (long delay = 2000; delay <= 4000; delay *= 2)
        {
            binds();
            assertEquals(1, alarms.getScheduledAlarms().size());
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
            assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
            assertEquals(SystemClock.elapsedRealtime() + delay, alarm.triggerAtTime);
            assertEquals(delay * 2, Settings.getLong("GCM.BindBackoff", 0));
            assertNull(Settings.getString("GCM.UID", null));
            PushService.setAvailable(delay == 4000);
            alarms.fireAlarm(alarm);
        }
        // Three binds: the one from registerGcm and one per firing.
        assertEquals(3, binds());
        assertNotNull(Settings.getString("GCM.UID", null));
        // With a UID now stored, scheduling sets no alarm.
        TerminalNotifications.scheduleGcmBind(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // a new key starts the delays again
        PushService.setAvailable(false);
        TerminalNotifications.registerGcm(app, "k2");
        binds();
        // Registering a new key resets the first delay to 2000 ms.
        assertEquals(SystemClock.elapsedRealtime() + 2000, alarms.getScheduledAlarms().get(0).triggerAtTime);
    }

    @Test
    public void bindGcmSendsOnlyWhenConfiguredForThisBuildAndWithoutAnId()
    {
        TerminalNotifications.scheduleGcmBind(app);
        // No key is registered yet, so scheduling sends nothing.
        assertEquals(0, binds());
        TerminalNotifications.registerGcm(app, "k1");
        assertEquals(1, binds());
        TerminalNotifications.bindGcm(app);
        // A stored UID stops a second bind.
        assertEquals(1, binds());
        Settings.putString("GCM.UID", null);
        TerminalNotifications.bindGcm(app);
        assertEquals(2, binds());

        Settings.putString("GCM.UID", null);
        Settings.putInt("GCM.Build", ExceptionHandler.getBuildNumber() + 1);
        TerminalNotifications.bindGcm(app);
        TerminalNotifications.scheduleGcmBind(app);
        // A stored build one ahead of the running one stops both bindGcm and scheduleGcmBind, even
        // without a UID.
        assertEquals(2, binds());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
