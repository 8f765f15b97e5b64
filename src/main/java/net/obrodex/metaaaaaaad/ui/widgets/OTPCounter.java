/*
 * Paints a gauge made of a background fill, three arcs over the same 270-degree span (border, los
 * and progress), the current OTP code centred, and a logo. updateProgress stores progress on a 0
 * to 1000 scale and, when its timestamp moves forward, calls refreshOtp to fetch a new code from
 * the Terminal accounts. Colours, sizes and stroke widths are static, so every instance shares
 * them, and each constructor reloads them.
 */
package net.obrodex.metaaaaaaad.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.common.ui.FontUtils;
import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.Terminal;
import net.obrodex.metaaaaaaad.terminal.TerminalAccounts;

/**
 * View that displays a progress arc and the current OTP code 
 */
public class OTPCounter extends View {

    private final Paint paint;
    private final RectF arcBounds;

    /**
     * Static values shared by every instance and overwritten by each constructor through
     * loadResources.
     */
    private static int losColor;
    private static int progressColor;
    private static int backgroundColor;
    private static int borderColor;
    private static int textColor;

    private static float outerStrokeWidth;
    private static float progressStrokeWidth;
    private static float textSize;
    private static float losStrokeWidth;

    /**
     * Fill level from 0 to 1000, where 1000 sweeps the whole 270 degrees.
     */
    private float progress;
    /**
     * Timestamp from the last accepted updateProgress; it starts at 0, so the first newer
     * timestamp triggers a refresh.
     */
    private long lastUpdateTime;
    private Drawable logoDrawable;
    /**
     * Stays null until refreshOtp finds accounts; the text is skipped while it is null or empty.
     */
    private String otpCode;

    public OTPCounter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        arcBounds = new RectF();

        progress = 0;
        lastUpdateTime = 0;

        loadResources();
    }

    public OTPCounter(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        arcBounds = new RectF();

        progress = 0;
        lastUpdateTime = 0;

        loadResources();
    }

    /**
     * On a NullPointerException the fallback values are raw pixels, without density scaling.
     */
    private void loadResources() {
        try {
            backgroundColor = getResources().getColor(R.color.trade_blue);
            borderColor = getResources().getColor(R.color.otp_progress_border);
            losColor = getResources().getColor(R.color.otp_progress_los);
            progressColor = getResources().getColor(R.color.otp_progress);            
            textColor = getResources().getColor(R.color.otp_text);

            textSize = getResources().getDisplayMetrics().scaledDensity * 35;

            logoDrawable = getResources().getDrawable(R.drawable.ic_otp_logo);
            outerStrokeWidth = 8 * DisplayUtils.getDensity();
            losStrokeWidth = 6 * DisplayUtils.getDensity();
            progressStrokeWidth = 2 * DisplayUtils.getDensity();
        } catch (NullPointerException e) {
            backgroundColor = Color.WHITE;
            borderColor = Color.WHITE;
            losColor = Color.WHITE;
            progressColor = Color.BLACK;
            textColor = Color.WHITE;
            textSize = 35;
            outerStrokeWidth = 8;
            losStrokeWidth = 7;
            progressStrokeWidth = 1;
        }
    }

    /**
     * Values outside 0 to 1000 return false and leave the state unchanged. A refresh happens only
     * for a strictly newer timestamp; an equal one just redraws with the new progress.
     */
    public boolean updateProgress(float percent, long lastUpdate) {
        
        if (percent < 0f || percent > 1000f) {
            return false;
        }
        
        if (lastUpdateTime < lastUpdate) {
            refreshOtp();
        }
        
        lastUpdateTime = lastUpdate;
        progress = percent;
        invalidate();
        
        return true;
    }
    
    /**
     * When there are no accounts, the previous code is kept.
     */
    public void refreshOtp() {
        TerminalAccounts accounts = Terminal.getAccounts();
        if (accounts != null) {
            otpCode = String.valueOf(accounts.accountsOTPGet());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (canvas == null) {
            return;
        }

        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        
        // Insetting by half the outer stroke keeps the thickest arc fully inside the view.
        arcBounds.left = (outerStrokeWidth / 2);
        arcBounds.right = canvas.getWidth() - (outerStrokeWidth / 2);
        arcBounds.top = (outerStrokeWidth / 2);
        arcBounds.bottom = canvas.getHeight() - (outerStrokeWidth / 2);
        
        paint.setColor(borderColor);
        paint.setStrokeWidth(outerStrokeWidth);
        // Angles run clockwise from 3 o'clock, so starting at 135 and sweeping 270 leaves a
        // 90-degree opening centred at the bottom.
        canvas.drawArc(arcBounds, 135, 270, false, paint);
 
        paint.setColor(losColor);
        paint.setStrokeWidth(losStrokeWidth);
        // The narrower los arc is drawn over the border, leaving (8 - 6) / 2 = 1dp of border
        // showing on each side at normal density.
        canvas.drawArc(arcBounds, 135, 270, false, paint);
        
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressStrokeWidth);
        // Example: progress 500 sweeps 135 degrees.
        canvas.drawArc(arcBounds, 135, (progress / 1000f) * 270.0f, false, paint);

        if (otpCode != null && !otpCode.isEmpty()) {
            
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(FontUtils.getTypeface(1, getContext()));
            
            float textWidth = paint.measureText(otpCode);
            float x = (canvas.getWidth() / 2) - (textWidth / 2.0f);
            // Baseline sits below the centre by the descent.
            float y = (canvas.getHeight() / 2) + (paint.descent());

            canvas.drawText(otpCode, x, y, paint);
        }

        if (logoDrawable != null) {
            // Logo centre measured from the canvas top: half the arc width plus that half-width
            // times Math.sin(45.0), which puts it below the middle.
            final float logoCenterY = (float) 
                    ((arcBounds.width() / 2.0f) + 
                    ((arcBounds.width() / 2.0f) * Math.sin(45.0))); 
            // Centred horizontally at its natural size.
            logoDrawable.setBounds(
                    (canvas.getWidth() / 2) - (logoDrawable.getIntrinsicWidth() / 2),
                    (int) (logoCenterY - (logoDrawable.getIntrinsicHeight() / 2)),
                    (canvas.getWidth() / 2) + (logoDrawable.getIntrinsicWidth() / 2),
                    (int) (logoCenterY + (logoDrawable.getIntrinsicHeight() / 2)));
            logoDrawable.draw(canvas);
        }

    }
}

/* vim: set ts=4 sw=4 : */
