/*
 * Lays out label/value pairs in rows that wrap. Each pair is a black label, an 8dp gap, the value
 * in its own colour, then a 32dp gap. onMeasure runs the same wrapping to set the height to the
 * number of rows times rowHeight, and onDraw repeats it to paint. Both must compute item widths
 * the same way so the rows break at the same places. The item list exists only after clearItems;
 * before that, nothing is measured or drawn.
 */
package net.obrodex.metaaaaaaad.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.common.ui.FontUtils;

public class InfoViewWide extends View {
	
	private final Paint textPaint = new Paint();
	private final Rect boundsLabel = new Rect();
	private final Rect boundsValue = new Rect();
	
	/**
	 * Stays null until clearItems creates the list.
	 */
	private ArrayList<InfoItem> items;
	/**
	 * Tallest of 30dp and the text size. For example, 60 vs 28 px at density 2 gives 60.
	 */
	private int rowHeight;
	
	/**
	 * Only value can change after construction; label and colour are fixed.
	 */
	static class InfoItem {
		final String label;
		String value;
		final int color;
		
		InfoItem(String label, String value, int color) {
			this.label = label;
			this.value = value;
			this.color = color;
		}
	}
	
	public InfoViewWide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public InfoViewWide(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	/**
	 * Text size is 14sp when resources are present, otherwise 14dp.
	 */
	private void initPaint() {
		textPaint.setTypeface(FontUtils.getTypeface(1,
				getContext()));
		
		if (getResources() != null) {
			float scale = getResources().getDisplayMetrics().scaledDensity;
			textPaint.setTextSize(scale * 14);
		} else {
			textPaint.setTextSize(DisplayUtils.dpToPx(14.0f));
		}
		textPaint.setAntiAlias(true);
		
		rowHeight = (int) Math.max(DisplayUtils.dpToPx(30.0f), textPaint.getTextSize());
	}
	
	/**
	 * Every item added here is black. The list must already exist, so clearItems has to be called
	 * at least once before this.
	 */
	protected void addItem(String label, String value) {
		items.add(new InfoItem(label, value, Color.BLACK));
	}

	public void clearItems() {
		if (items == null) {
			items = new ArrayList<InfoItem>();
		} else {
			items.clear();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if (boundsLabel == null || boundsValue == null || textPaint == null
				|| items == null) {
			return;
		}

		int left = getPaddingLeft();
		int right = getPaddingRight();
		int cursorX = left;
		int cursorY = rowHeight;
		// Gap that places the baseline within each row. For example, rowHeight 60 and text size 28
		// give 16, so the first baseline is at 44.
		int pxDescender = (int) (cursorY - textPaint.getTextSize()) / 2;
		
		for (int i = 0; i < items.size(); ++i) {
			
			InfoItem item = items.get(i);
			if (item == null) {
				continue;
			}
			
			textPaint.getTextBounds(item.label, 0, item.label.length(),
					boundsLabel);
			textPaint.getTextBounds(item.value, 0, item.value.length(), 
					boundsValue);

			// Gaps plus label and value widths; this matches the width the two draw calls below
			// advance by.
			int itemWidth = (int) DisplayUtils.dpToPx(32.0f) +
					(int) DisplayUtils.dpToPx(8.0f) + boundsLabel.width() +
					boundsValue.width();
			// Wraps when the item would reach the right padding, using the laid-out width.
			if (cursorX + itemWidth + right >= getWidth()) {
				cursorX = left;
				cursorY += rowHeight;
			}

			textPaint.setColor(Color.BLACK);
			canvas.drawText(item.label, cursorX, cursorY - pxDescender,
					textPaint);
			
			cursorX += (int) (boundsLabel.width() + DisplayUtils.dpToPx(8.0f));
			
			textPaint.setColor(item.color);
			canvas.drawText(item.value, cursorX, cursorY - pxDescender,
					textPaint);
			
			cursorX += (int) DisplayUtils.dpToPx(32.0f) + boundsValue.width();
		}
		
	}

	/**
	 * Width comes from the normal measurement. The height becomes the bottom of the last row
	 * reached by wrapping with getMeasuredWidth, which keeps super's result when there are no
	 * items.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (boundsLabel == null || boundsValue == null || textPaint == null
				|| items == null) {
			return;
		}
		
		int right = getPaddingRight();
		int cursorX = getPaddingLeft();
		int cursorY = rowHeight;
		
		for (int i = 0; i < items.size(); ++i) {
			
			InfoItem item = items.get(i);
			if (item == null) {
				continue;
			}
			
			textPaint.getTextBounds(item.label, 0, item.label.length(),
					boundsLabel);
			textPaint.getTextBounds(item.value, 0, item.value.length(), 
					boundsValue);
			
			int itemWidth = (int) DisplayUtils.dpToPx(32.0f) +
					(int) DisplayUtils.dpToPx(8.0f) + boundsLabel.width() +
					boundsValue.width();
			
			if (cursorX + itemWidth + right >= getMeasuredWidth()) {
				cursorX = getPaddingLeft();
				cursorY += rowHeight;
			}
			
			cursorX += itemWidth;
			
		}

		setMeasuredDimension(getMeasuredWidth(), cursorY);
	}
	
}

/* vim: set ts=4 sw=4 : */
