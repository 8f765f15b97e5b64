package net.obrodex.mql5;

import android.content.Context;

import java.util.UUID;

import net.obrodex.metaaaaaaad.types.PushMessage;

/**
 * Stand-in for the push service (a sign-in-type service that can't be had here): bind issues a
 * device id, deliver hands a push message to the app.
 */
public final class PushService
{
    private static boolean available = true;

    public static void setAvailable(boolean value)
    {
        available=value;
    }

    /** A new device id, or null when the service is unavailable. */
    public static String bind(Context context)
    {
        return available && context!=null ? UUID.randomUUID().toString() : null;
    }

    public static void deliver(PushMessage message)
    {
        NotificationsBase.getInstance().add(message);
    }
}
