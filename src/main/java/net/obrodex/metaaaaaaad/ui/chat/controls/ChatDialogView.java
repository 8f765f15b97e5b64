/*
 * Builds a two-line row in code, a bold name over a single-line preview, filled from ChatSession
 * or NotificationsBase depending on which setData overload is called. Both overloads read the
 * singletons at call time, so a row shows the data as it was when it was bound.
 */
package net.obrodex.metaaaaaaad.ui.chat.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatMessage;
import net.obrodex.metaaaaaaad.types.PushMessage;
import net.obrodex.mql5.ChatSession;
import net.obrodex.mql5.NotificationsBase;

import unnamed.MessageCategory;

/**
 * A row of the chat list: the chat's (or push category's) name and its latest message.
 */
public class ChatDialogView extends LinearLayout
{
    private final TextView  name;
    private final TextView  last;

    public ChatDialogView(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
        setPadding(24, 16, 24, 16);
        name=new TextView(context);
        name.setId(R.id.title_name);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        last=new TextView(context);
        last.setId(R.id.message);
        last.setSingleLine(true);
        addView(name);
        addView(last);
    }

    public void setData(ChatDialog dialog)
    {
        ChatSession session=ChatSession.getInstance();
        String text="";
        // Scans the dialog's messages in session order and takes the first one that is not a day
        // separator; with no messages, or only separators, the preview stays empty.
        for (int i=0; i<session.getMessageCount(dialog.id); i++)
        {
            ChatMessage message=session.getMessageAt(dialog.id, i);
            if (!message.isSeparator())
            {
                text=message.payload;
                break;
            }
        }
        name.setText(dialog.displayText());
        last.setText(text);
    }

    public void setData(MessageCategory category)
    {
        List<PushMessage> list=NotificationsBase.getInstance().messages(category.id);
        name.setText(category.nameRes);
        // The preview is the payload of the first message in the category's list, or empty when
        // that list is empty.
        last.setText(list.isEmpty() ? "" : list.get(0).payload);
    }
}
