package net.obrodex.metaaaaaaad.types;

/**
 * A chat: a private chat (type 1) with one other user, a group (2) or a channel (3).
 */
public class ChatDialog
{
    public static final int PRIVATE              = 1;
    public static final int GROUP                = 2;
    public static final int CHANNEL              = 3;
    public static final int PERMISSION_WRITER    = 1;
    public static final int PERMISSION_MODERATOR = 2;

    public long    id;
    public int     type;
    public String  name;
    public int     totalUsers;
    public int     permissions = PERMISSION_WRITER;
    public long    user;        // the other member of a private chat
    public long    readTime;    // messages up to this time have been read by the others
    public boolean closed;

    public ChatDialog(long id, int type, String name)
    {
        this.id   = id;
        this.type = type;
        this.name = name;
    }

    public String displayText()
    {
        return name==null ? "" : name;
    }

    public boolean hasPermissionWriter()
    {
        return (permissions & PERMISSION_WRITER)!=0;
    }

    public boolean hasPermissionModerator()
    {
        return (permissions & PERMISSION_MODERATOR)!=0;
    }

    public boolean isClosed()
    {
        return closed;
    }

    public boolean isMql5SystemUser()
    {
        return type==PRIVATE && user==ChatUser.SYSTEM_ID;
    }
}
