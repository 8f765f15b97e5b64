/*
 * Draws a countdown made of the remaining whole seconds, centred as text, and an arc whose sweep
 * grows with elapsedTicks. The countdown field would step elapsedTicks every 20 ms across 9000 ms,
 * invalidate on each tick, and at the end call the listener set through setTimeCallback. run only
 * invalidates, so the view can be posted as a Runnable to trigger a redraw. Text colour and size
 * are static, so every instance shares the values last loaded.
 */
package net.obrodex.metaaaaaaad.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.common.ui.FontUtils;
import net.obrodex.metaaaaaaad.R;

public class GraphicCounter extends View implements Runnable {
	
	private final Paint paint;
    private final RectF arcBounds;
    
    private static int textColor;
    private static float textSize;
    
    /**
     * Number of 20 ms ticks elapsed; 450 ticks make the full 9000 ms.
     */
    private int elapsedTicks;
    
    /**
     * Held weakly, so the view does not keep the listener alive; get() returns null once the
     * listener is collected.
     */
    private WeakReference<View.OnClickListener> timeCallback;
	
	private void loadResources() {
		try {
			textColor = getResources().getColor(R.color.messages_text_color);
			// 17sp converted to pixels.
			textSize = getResources().getDisplayMetrics().scaledDensity * 17.0f;
		} catch (NullPointerException e) {
			if (textColor > 0) {
				textColor = Color.BLACK;
			}
		}
	}
	
	public GraphicCounter(Context context, AttributeSet attrs, 
    		int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
        arcBounds = new RectF();

        elapsedTicks = 0;
        
        loadResources();
    }
    
    public GraphicCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        paint = new Paint();
        arcBounds = new RectF();

        elapsedTicks = 0;
        
        loadResources();
    }
    
    private void fireTimeout() {
    	timeCallback.get().onClick(this);
    }
    
    // Created but never started
    private CountDownTimer countdown = new CountDownTimer(9000, 20) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Example: 6000 ms left gives (9000 - 6000) / 20 = 150 ticks.
			elapsedTicks = (int) ((9000 - millisUntilFinished) / 20);
			invalidate();
		}
		
		@Override
		public void onFinish() {
			fireTimeout();
		}
	};

    @Override
	protected void onDraw(Canvas canvas) {
        
        paint.setColor(textColor);
        
        float strokeWidth = paint.getStrokeWidth();
        
        paint.setTypeface(FontUtils.getTypeface(2, getContext()));
        paint.setTextSize(textSize);
        
        // Integer division plus 1 rounds the remaining seconds up. 0 ticks shows 10, and 150 ticks
        // shows 6000 / 1000 + 1 = 7.
        Integer secondsLeft = ((9000 - (elapsedTicks * 20)) / 1000) + 1;
        float baseWidth = paint.measureText(secondsLeft.toString());
        
        float textX = (canvas.getWidth() / 2) - (baseWidth / 2.0f);
        // ascent is negative, so subtracting half of it lowers the baseline to centre the glyphs;
        // the result is then raised by 2sp.
        float textY = (canvas.getHeight() / 2) - (paint.ascent() / 2.0f) - (2.0f *
        		getResources().getDisplayMetrics().scaledDensity);
        
        canvas.drawText(secondsLeft.toString(), textX, textY, paint);
        
        // A 2dp inset keeps the stroke inside the view.
        float inset = 2.0f * DisplayUtils.getDensity();
        
        arcBounds.left = inset;
        arcBounds.right = canvas.getWidth() - inset;
        arcBounds.top = inset;
        arcBounds.bottom = canvas.getHeight() - inset;
        
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DisplayUtils.getDensity());
        
        // 7 degrees per tick, wrapping at a full turn. For example, 60 ticks gives 420 mod 360 =
        // 60 degrees.
        float sweep = (elapsedTicks * 7.0f) % 360.0f;
        canvas.drawArc(arcBounds, 0, sweep, false, paint);
        
        // Restores the stroke width and the fill style so the next draw's text is filled.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        
    }

	@Override
	public void run() {
		this.invalidate();
	}

	public void setTimeCallback(View.OnClickListener listener) {
		timeCallback = new WeakReference<OnClickListener>(listener);
	}
}

/* vim: set ts=4 sw=4 : */
