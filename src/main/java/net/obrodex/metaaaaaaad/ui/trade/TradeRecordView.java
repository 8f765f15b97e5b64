package net.obrodex.metaaaaaaad.ui.trade;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.types.TradeRecord;
import net.obrodex.metatrader.tools.NumberFormatter;

/**
 * A trade record row drawn from the TradeRecord in the view's tag. Top line: symbol, then type and
 * volume. Bottom line: open and close (or current) price at the left, stop loss and take profit
 * (when set) at the right. The profit sits at the right, centred. Subclasses draw or restyle
 * each part through the protected draw hooks.
 */
public class TradeRecordView extends View {

    /** Names of record types 0..7; other types show their number. */
    private static final String[] TYPES = {"buy", "sell", "buy limit", "sell limit", "buy stop",
            "sell stop", "balance", "credit"};

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Row background: one colour when pressed or selected, the default otherwise. */
    protected final ColorStateList backgroundColors;
    protected final int commentColor;
    /** Stop and target colours; a marked record gets the full colour, others a lighter one. */
    protected final int stopColor, stopMarkedColor, targetColor, targetMarkedColor;
    private final int upColor, downColor;
    /** Pixels per dp, and the row geometry in pixels. */
    protected final float density, padding, bottomPadding, topBaseline, rowHeight;

    public TradeRecordView(Context context) {
        super(context);
        final Resources r = getResources();
        final int pressed = r.getColor(R.color.ring_menu_background_pressed);
        backgroundColors = new ColorStateList(new int[][]{{android.R.attr.state_pressed},
                {android.R.attr.state_selected}, {}}, new int[]{pressed, pressed, Color.WHITE});
        commentColor = r.getColor(R.color.hint_text);
        targetMarkedColor = upColor = r.getColor(R.color.color_direction_up);
        stopMarkedColor = downColor = r.getColor(R.color.color_direction_down);
        targetColor = upColor & 0x80FFFFFF;
        stopColor = downColor & 0x80FFFFFF;
        density = r.getDisplayMetrics().density;
        padding = 8 * density;
        bottomPadding = 10 * density;
        topBaseline = 20 * density;
        rowHeight = 68 * density;
    }

    static String typeName(int type) {
        return type >= 0 && type < TYPES.length ? TYPES[type] : String.valueOf(type);
    }

    /** The close price of a closed deal, else the current price. */
    static double lastPrice(TradeRecord r) {
        return r.closePrice != 0 ? r.closePrice : r.currentPrice;
    }

    private void textStyle(int color, Typeface face, float sizeDp) {
        paint.setColor(color);
        paint.setTypeface(face);
        paint.setTextSize(sizeDp * density);
    }

    private static String price(TradeRecord r, double value) {
        return NumberFormatter.format(value, r.digits, 0);
    }

    // The background, the right-hand prices and the profit are the subclass's to draw.
    protected void drawBackground(Canvas canvas) {
    }

    /** Draws the text at the left of the top line and returns the x where it ends. */
    protected float drawSymbol(String text, Canvas canvas) {
        if (text == null)
            return padding;
        textStyle(Color.BLACK, Typeface.DEFAULT_BOLD, 15);
        canvas.drawText(text, padding, topBaseline, paint);
        return padding + paint.measureText(text);
    }

    /** Draws the text at the left of the bottom line. */
    protected void drawDetails(String text, Canvas canvas) {
        if (text == null)
            return;
        textStyle(commentColor, Typeface.DEFAULT, 13);
        canvas.drawText(text, padding, rowHeight - bottomPadding, paint);
    }

    protected void drawPrice(String text, int color, Canvas canvas) {
    }

    protected void drawProfit(String text, int color, Canvas canvas) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        final TradeRecord r = (TradeRecord) getTag();
        if (r == null)
            return;
        final float x = drawSymbol(r.symbol, canvas);
        textStyle(Color.BLACK, Typeface.DEFAULT, 13);
        canvas.drawText(", " + typeName(r.type) + (r.type > 5 ? ""
                : " " + NumberFormatter.format(r.volume, 2, 0)), x, topBaseline, paint);
        drawDetails(price(r, r.openPrice) + " \u2192 " + price(r, lastPrice(r)), canvas);
        drawProfit(NumberFormatter.formatMoney(r.profit, 2), r.profit < 0 ? downColor : upColor,
                canvas);
        final Resources res = getResources();
        final String stops = (r.stopLoss > 0 ? res.getString(R.string.column_sl) + " "
                + price(r, r.stopLoss) + "  " : "") + (r.takeProfit > 0
                ? res.getString(R.string.column_tp) + " " + price(r, r.takeProfit) : "");
        drawPrice(stops.isEmpty() ? null : stops.trim(), commentColor, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) rowHeight);
    }

    /** Pressed and selected change the background. */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
