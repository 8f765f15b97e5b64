package net.obrodex.metaaaaaaad.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView-derivative which retries drawing later when dispatching the draw fails with an
 * IndexOutOfBoundsException.
 */
public class HeaderListView extends ListView {

	
	/**
	 * An IndexOutOfBoundsException during child drawing skips this frame and schedules a redraw
	 * 100 ms later.
	 */
	@Override
    protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			this.postInvalidateDelayed(100);
		}
    }
	
    public HeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}

/* vim: set ts=4 sw=4 : */
