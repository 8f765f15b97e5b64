/*
 * Extends TextView with a second, smaller line of grey text painted in onDraw; the space for it is
 * reserved once, at construction, by enlarging the bottom padding.
 */
package net.obrodex.metaaaaaaad.ui.chat.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Message text with its time, and a check mark once seen, drawn in the bottom right corner.
 */
public class ChatText extends TextView
{
    private final Paint     paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String          time  = "";
    private boolean         seen;

    public ChatText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setTextSize(getTextSize()*0.7f);
        paint.setColor(0xFF808080);
        // The bottom padding grows by the stamp's text size: 40-pixel body text gives a 28-pixel
        // stamp and 28 more pixels of padding.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()+(int)paint.getTextSize());
    }

    public void setTime(String time)
    {
        // null becomes an empty stamp; both setters invalidate so the stamp repaints.
        this.time=time==null ? "" : time;
        invalidate();
    }

    public void setSeen(boolean seen)
    {
        this.seen=seen;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        String text=seen ? time+" \u2713" : time;
        // Subtracting the measured width right-aligns the stamp to the inner edge, and placing the
        // baseline one descent above the bottom keeps descenders inside the view.
        canvas.drawText(text, getWidth()-getPaddingRight()-paint.measureText(text), getHeight()-paint.descent(), paint);
    }
}
