/*
 * Builds the chat list from two singletons, ChatSession for dialogs and NotificationsBase for push
 * categories, into one mixed list of ChatDialog and MessageCategory objects, and binds each entry
 * to a ChatDialogView by its runtime type. Every notifyDataSetChanged call rebuilds that list
 * before any view is asked for, including the calls from the constructor and refresh. createAvatar
 * turns a ChatUser into an AvatarDrawable sized in density-independent units.
 */
package net.obrodex.metaaaaaaad.ui.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatUser;
import net.obrodex.metaaaaaaad.ui.chat.controls.ChatDialogView;
import net.obrodex.mql5.ChatSession;
import net.obrodex.mql5.NotificationsBase;

import unnamed.MessageCategory;

/**
 * The chat list: the session's dialogs (when withChats is set), then the push categories that hold
 * messages. The items are reloaded on every refresh.
 */
public class ChatListAdapter extends BaseAdapter
{
    private final Context       context;
    private final boolean       withChats;
    /**
     * Snapshot of the rows in display order, holding only ChatDialog or MessageCategory objects;
     * getView relies on this when it picks a setData overload.
     */
    private final List<Object>  items = new ArrayList<>();

    public ChatListAdapter(Context context, boolean withChats)
    {
        this.context=context;
        this.withChats=withChats;
        // Calling the overridden method here fills items at once, so getCount is right before the
        // list first asks.
        notifyDataSetChanged();
    }

    public boolean isListEmpty()
    {
        return items.isEmpty();
    }

    public void refresh()
    {
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged()
    {
        ChatSession session=ChatSession.getInstance();
        // Clearing first makes each reload replace the whole snapshot; dialogs come before
        // categories, so with three dialogs and two categories positions 0 to 2 are dialogs and 3
        // to 4 are categories.
        items.clear();
        // Having withChats in the loop condition skips all dialogs when it is false.
        for (int i=0; withChats && i<session.getDialogCount(); i++) items.add(session.getDialogAt(i));
        items.addAll(NotificationsBase.getInstance().categories());
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Positions out of range give null instead of throwing.
        return position>=0 && position<items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // The position is the id, so an item's id changes when a reload inserts or removes rows
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused only when it is a ChatDialogView; any other convertView is
        // dropped and a new row is built.
        ChatDialogView view=convertView instanceof ChatDialogView ? (ChatDialogView) convertView : new ChatDialogView(context);
        Object item=getItem(position);
        // Anything that is not a ChatDialog is cast to MessageCategory.
        if (item instanceof ChatDialog) view.setData((ChatDialog) item);
        else view.setData((MessageCategory) item);
        return view;
    }

    public static AvatarDrawable createAvatar(Context context, ChatUser user)
    {
        String name=user.displayText();
        int[] colors=ChatUser.generateAvatar(name);
        // The avatar is 40 dp per side: at a density of 2.0 that is 80 pixels.
        int size=(int)(40*context.getResources().getDisplayMetrics().density);
        // colors[0] fills the circle and colors[1] colours the letter; a name such as "alice"
        // gives "A", and a null or empty name gives an empty letter without calling substring.
        return new AvatarDrawable(colors[0], colors[1], name==null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(), size);
    }

    /**
     * A solid circle in the user's colour with the first letter of the name.
     */
    public static class AvatarDrawable extends Drawable
    {
        private final Paint     paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int       color;
        private final int       textColor;
        private final String    letter;
        private final int       size;

        public AvatarDrawable(int color, int textColor, String letter, int size)
        {
            this.color=color;
            this.textColor=textColor;
            this.letter=letter;
            this.size=size;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas)
        {
            Rect bounds=getBounds();
            // The circle fits the shorter side of the bounds: a 120 by 100 rectangle gives a
            // radius of 50.
            float radius=Math.min(bounds.width(), bounds.height())/2f;
            paint.setColor(color);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
            paint.setColor(textColor);
            // Text size equals the radius, so the letter scales with the bounds the drawable is
            // given, not with its intrinsic size.
            paint.setTextSize(radius);
            // The CENTER alignment centres the letter horizontally; lowering the baseline by a
            // third of the radius, about 17 pixels at radius 50, brings the glyph near the
            // vertical centre.
            canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY()+radius/3, paint);
        }

        @Override
        public int getIntrinsicWidth()
        {
            return size;
        }

        @Override
        public int getIntrinsicHeight()
        {
            return size;
        }

        @Override
        public void setAlpha(int alpha)
        {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter)
        {
            // The filter stays on the one shared paint, so it affects both the circle and the
            // letter.
            paint.setColorFilter(filter);
        }

        @Override
        public int getOpacity()
        {
            // Reported as translucent because the corners outside the circle are left undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
