package net.obrodex.metaaaaaaad.ui.chat;

import android.content.Context;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatMessage;
import net.obrodex.metaaaaaaad.ui.chat.controls.ChatText;

/**
 * Row of a file message: a text row (author, avatar, time, read mark) showing the file's name; of
 * an image (ChatImageView), a text naming the image.
 */
public class ChatFileView extends ChatMessageView
{
    private boolean image;

    public ChatFileView(Context context)
    {
        super(context);
    }

    @Override
    public void bind(ChatMessage item, ChatMessage previous, ChatDialog dialog)
    {
        image=item!=null && item.isImage();
        super.bind(item, previous, dialog);
    }

    @Override
    protected void setMessageText(ChatText view, String text, boolean links)
    {
        super.setMessageText(view, image ? getResources().getString(R.string.chat_image, text) : text, false);
    }
}
