package net.obrodex.metaaaaaaad.ui.chat;

import android.content.Context;
import android.widget.TextView;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatMessage;

/**
 * Row of an image message: a placeholder text naming the image.
 */
public class ChatImageView extends ChatItemView
{
    private final TextView text;

    public ChatImageView(Context context)
    {
        super(context);
        text=addText();
    }

    @Override
    public void bind(ChatMessage item, ChatMessage previous, ChatDialog dialog)
    {
        text.setText(getResources().getString(R.string.chat_image, item.payload));
    }
}
