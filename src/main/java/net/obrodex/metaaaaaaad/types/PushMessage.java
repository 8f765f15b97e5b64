package net.obrodex.metaaaaaaad.types;

/**
 * A push notification, kept by category in NotificationsBase.
 */
public class PushMessage
{
    public long   id;
    public int    category;
    public String by;
    public String payload;
    public long   time;     // milliseconds since the epoch

    public PushMessage(long id, int category, String by, String payload, long time)
    {
        this.id       = id;
        this.category = category;
        this.by       = by;
        this.payload  = payload;
        this.time     = time;
    }
}
