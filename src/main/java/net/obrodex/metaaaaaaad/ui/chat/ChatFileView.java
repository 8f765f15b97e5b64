package net.obrodex.metaaaaaaad.ui.chat;

import android.content.Context;
import android.widget.TextView;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatMessage;

/**
 * Row of a file message: the file's name; of an image (ChatImageView), a text naming the image.
 */
public class ChatFileView extends ChatItemView
{
    private final TextView text;

    public ChatFileView(Context context)
    {
        super(context);
        text=addText();
    }

    @Override
    public void bind(ChatMessage item, ChatMessage previous, ChatDialog dialog)
    {
        text.setText(item.isImage() ? getResources().getString(R.string.chat_image, item.payload) : item.payload);
    }
}
