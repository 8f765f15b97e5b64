package net.obrodex.metaaaaaaad.ui.chat;

import android.content.Context;

/**
 * Row of an image message.
 */
public class ChatImageView extends ChatFileView
{
    public ChatImageView(Context context)
    {
        super(context);
    }
}
