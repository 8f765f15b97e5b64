/*
 * A full-width, centred label whose text is set from a message's time each time the row is bound.
 */
package net.obrodex.metaaaaaaad.ui.chat;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.obrodex.metaaaaaaad.types.ChatMessage;

/**
 * Day separator row: the local date of the messages that follow it.
 */
public class ChatSeparatorView extends ChatItemView
{
    private final TextView text;

    public ChatSeparatorView(Context context)
    {
        super(context);
        text=addText();
        text.setGravity(Gravity.CENTER);
        text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindHighlighted(Object previous, Object item, long highlightId)
    {
        super.bindHighlighted(previous, item, highlightId);
        // Only a ChatMessage sets the label, its time read as epoch milliseconds and formatted as
        // a date in the device's locale and time zone; any other item leaves the text as it was.
        if (item instanceof ChatMessage) text.setText(DateUtils.formatDateTime(getContext(), ((ChatMessage) item).time, DateUtils.FORMAT_SHOW_DATE));
    }
}
