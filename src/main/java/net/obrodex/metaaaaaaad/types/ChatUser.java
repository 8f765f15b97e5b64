package net.obrodex.metaaaaaaad.types;

/**
 * A chat user. SYSTEM_ID is the service's own user, whose private chat cannot be written to.
 */
public class ChatUser
{
    public static final long SYSTEM_ID = 1L;

    public long   id;
    public String login;
    public String name;

    public ChatUser(long id, String login, String name)
    {
        this.id    = id;
        this.login = login;
        this.name  = name;
    }

    public String displayText()
    {
        return name!=null && name.length()>0 ? name : login;
    }

    /**
     * Two colours from the name's hash: a dark one (text, avatar circle) and a light one.
     */
    public static int[] generateAvatar(String name)
    {
        int hash=name==null ? 0 : name.hashCode() & 0x7F7F7F;
        return new int[] { 0xFF000000 | hash, 0xFF808080 | hash };
    }
}
