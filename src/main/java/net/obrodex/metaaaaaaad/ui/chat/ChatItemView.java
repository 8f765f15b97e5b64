package net.obrodex.metaaaaaaad.ui.chat;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatMessage;
import net.obrodex.metaaaaaaad.types.ChatUser;
import net.obrodex.metaaaaaaad.types.PushMessage;
import net.obrodex.metaaaaaaad.ui.chat.controls.ChatText;
import net.obrodex.mql5.ChatSession;

/**
 * Base of the chat rows. bindItem passes a chat or push message (and the older one next to it)
 * to the matching bind; the helpers format time, links, avatars and grouping.
 */
public class ChatItemView extends FrameLayout
{
    private static final int HIGHLIGHT = 0x4000A0FF;

    public ChatItemView(Context context)
    {
        super(context);
    }

    public void bindItem(Object item, Object previous, ChatDialog dialog)
    {
        if (item instanceof ChatMessage) bind((ChatMessage) item, previous instanceof ChatMessage ? (ChatMessage) previous : null, dialog);
        else if (item instanceof PushMessage) bind((PushMessage) item, previous instanceof PushMessage ? (PushMessage) previous : null, dialog);
    }

    public void bind(ChatMessage item, ChatMessage previous, ChatDialog dialog)
    {
    }

    public void bind(PushMessage item, PushMessage previous, ChatDialog dialog)
    {
    }

    /** Highlights the row whose message id is highlightId (0 highlights nothing). */
    public void bindHighlighted(Object previous, Object item, long highlightId)
    {
        long id=item instanceof ChatMessage ? ((ChatMessage) item).id : 0;
        setBackgroundColor(highlightId!=0 && id==highlightId ? HIGHLIGHT : 0);
    }

    /** Message text may take four fifths of the list's width. */
    public void setupSize(ViewGroup parent)
    {
        View text=findViewById(R.id.message);
        if (parent!=null && parent.getWidth()>0 && text instanceof TextView) ((TextView) text).setMaxWidth(parent.getWidth()*4/5);
    }

    protected void findViews()
    {
    }

    /** A text view built in code, for the rows without a layout. */
    protected TextView addText()
    {
        TextView text=new TextView(getContext());
        text.setId(R.id.message);
        text.setPadding(16, 8, 16, 8);
        addView(text);
        return text;
    }

    protected String formatTime(long time)
    {
        return DateFormat.getTimeFormat(getContext()).format(new Date(time));
    }

    /** Own messages count as seen once the others have read up to their time. */
    protected boolean isSeen(ChatMessage message, ChatDialog dialog)
    {
        return dialog!=null && message.author==ChatSession.getInstance().getCurrentUserId() && message.time<=dialog.readTime;
    }

    /** The first message of a group keeps a gap above it. */
    protected void bindStatus(ChatMessage message, boolean isFirst)
    {
        setPadding(0, isFirst ? 12 : 2, 0, 0);
    }

    protected void setMessageText(ChatText view, String text, boolean links)
    {
        view.setText(text);
        if (links) Linkify.addLinks(view, Patterns.WEB_URL, "https://", new ChatAdapter.MentionMatchFilter(), new ChatAdapter.PassThroughUrlFilter());
    }

    /** A message starts a group unless the older one is by the same author on the same day. */
    public static boolean isFirstInGroup(ChatDialog dialog, ChatMessage message, ChatMessage previous)
    {
        return previous==null || previous.isService() || previous.author!=message.author
                || ChatSession.localDay(previous.time)!=ChatSession.localDay(message.time);
    }

    /** Others' avatars show in groups and channels, on the first message of a group. */
    public static void bindAvatar(Context context, ImageView icon, ChatMessage message, ChatDialog dialog, boolean isFirst)
    {
        ChatSession session=ChatSession.getInstance();
        ChatUser author=session.findUser(message.author);
        boolean show=author!=null && dialog!=null && dialog.type!=ChatDialog.PRIVATE && message.author!=session.getCurrentUserId();
        icon.setVisibility(!show ? GONE : isFirst ? VISIBLE : INVISIBLE);
        if (show && isFirst) icon.setImageDrawable(ChatListAdapter.createAvatar(context, author));
    }
}
