package net.obrodex.metaaaaaaad.types;

import android.content.res.Resources;

import net.obrodex.metaaaaaaad.R;

/**
 * One message of a chat. Service messages carry a subType: users joining or leaving, or a day
 * separator.
 */
public class ChatMessage
{
    public static final int TEXT      = 0;
    public static final int FILE      = 1;
    public static final int IMAGE     = 2;
    public static final int SERVICE   = 3;
    public static final int JOINED    = 1;
    public static final int LEFT      = 2;
    public static final int SEPARATOR = 252;

    public long   id;
    public long   dialog;
    public long   author;
    public int    type;
    public int    subType;
    public String payload;   // the text, or the file name of a file or image
    public long   time;      // milliseconds since the epoch

    public ChatMessage(long id, long author, int type, String payload, long time)
    {
        this.id      = id;
        this.author  = author;
        this.type    = type;
        this.payload = payload;
        this.time    = time;
    }

    public boolean isFile()
    {
        return type==FILE;
    }

    public boolean isImage()
    {
        return type==IMAGE;
    }

    public boolean isService()
    {
        return type==SERVICE;
    }

    public boolean isSeparator()
    {
        return type==SERVICE && subType==SEPARATOR;
    }

    /**
     * Text of a service message: who joined or left the chat, otherwise the payload.
     */
    public static String displayText(Resources res, String payload, String receiver, int subType, ChatDialog dialog)
    {
        if (subType!=JOINED && subType!=LEFT) return payload==null ? "" : payload;
        return res.getString(subType==JOINED ? R.string.chat_joined : R.string.chat_left, receiver, dialog==null ? "" : dialog.displayText());
    }
}
