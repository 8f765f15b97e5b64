/*
 * Draws one row of a table from a RowAdapter, which supplies the column count, weights, paddings,
 * alignment, text and colours. Each onDraw first calls computeColumnLayout to turn the weights
 * into start fractions and padding offsets, then uses columnX to place the pixel edges. It paints
 * the pressed-column highlight and the adapter background, then each cell's text, shrunk to fit,
 * with a sort icon in the sorted column. onTouchEvent maps a touch to a column using the fractions
 * from the last draw, keeps that column highlighted and reports it to the OnRowActionListener.
 * Nothing is drawn until setAdapter is called, and touches are ignored until a first draw has
 * computed the layout.
 */
package net.obrodex.metaaaaaaad.ui.trade.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.common.ui.FontUtils;
import net.obrodex.metaaaaaaad.R;
import net.obrodex.metatrader.tools.NumberFormatter;

import unnamed.NumberRounder;

/***
 * Horizontal component to layout trade information. A background is drawn and a series of
 * text blocks are placed in a column layout.
 * 
 * The TradeTableRowView requires a RowAdapter which provides the view with data 
 * about each cell to be rendered. 
 * @see RowAdapter
 */
public class TradeTableRowView extends View {

    /**
     * Callbacks for touches on the row. If onRowPressed returns false, the view drops the
     * highlight and declines the rest of the gesture; the value returned by onRowReleased is
     * ignored.
     */
    public interface OnRowActionListener {
        public boolean onRowReleased(View view, int column);
        public boolean onRowPressed(View view, int column, int x, int y);
    }

    /**
     * Supplies per-cell data. getCellPadding must write the left and right padding into result[0]
     * and result[1] as dp values, because every caller passes them through dpToPx.
     */
    public static abstract class RowAdapter {
        public abstract int getColumnCount();
        public abstract float getColumnWeight(int col);
        public abstract String getCellText(int col);
        public abstract void getCellPadding(int col, int[] result);
        public abstract int getCellAlignment(int col);
        public int getBackgroundColor() {return Color.TRANSPARENT;}
        /**
         * Reads the static textHintColor at call time, so the default follows the hint_text
         * resource once any instance has run setupUi.
         */
        public int getCellColor(int col) {return textHintColor;}
    }

    /**
     * U+2014 EM DASH, which formatValue shows in place of values that round to zero.
     */
    protected static final String emDash = new String(Character.toChars(0x2014));

    // Paint for text and background
    private final Paint paint = new Paint();
    /**
     * Built from paint, so it starts with paint's settings; after that the two paints are
     * configured separately.
     */
    private final TextPaint textPaint = new TextPaint(paint);
    /**
     * Scratch rectangle reused by every text measurement to avoid allocating during draw.
     */
    private Rect textBounds = new Rect();

    // Colors
    private static int textHintColor = Color.GRAY;
    /**
     * Fill for the column currently pressed; setupUi replaces it from resources when they are
     * available.
     */
    private int headerSelectedColor = Color.LTGRAY;

    private Drawable sortUpIcon;
    private Drawable sortDownIcon;
    /**
     * Column under the current press, or -1 when no column is highlighted.
     */
    private int selectedColumn = -1;
    /**
     * Column that gets a sort icon, or -1 for none.
     */
    private int sortColumn = -1;
    private boolean sortAscending = false;

    /**
     * Start position of each column as a fraction of the total weight, so element 0 is 0;
     * recomputed on every draw.
     */
    private float[] columnFractions = null;
    /**
     * Sum, in dp, of the left plus right paddings of all columns before each column.
     */
    private int[] columnOffsets = null;
    /**
     * Two-element output buffer for RowAdapter.getCellPadding.
     */
    private int[] cellPadding = new int[2];

    private RowAdapter adapter = null;

    protected String[] columnLabels = null;
    private OnRowActionListener rowListener = null;

    /**
     * Rounds the value to the given number of digits and returns the em dash when the result
     * equals 0; otherwise it returns the formatted number.
     */
    protected String formatValue(double value, int digits) {
        if (NumberRounder.round(value, digits) == 0) {
            return emDash;
        } else {
            return NumberFormatter.format(value, digits, 0);
        }
    }

    /**
     * Passing -1 as the column removes the icon; invalidate schedules a redraw with the new state.
     */
    public void setSortIndicator(int column, boolean ascending) {
        sortColumn = column;
        sortAscending = ascending;
        invalidate();
    }

    /**
     * The arrays are reallocated only when the column count changes. Example: weights 1, 2, 1 give
     * a total of 4 and fractions 0, 0.25, 0.75; paddings (4,4), (2,2), (0,8) give offsets 0, 8,
     * 12. The last column's own padding never enters any offset.
     */
    private void computeColumnLayout() {

        final int columnCount = adapter.getColumnCount();
        if (columnFractions == null || columnFractions.length != columnCount) {
            columnFractions = new float[columnCount];
        } 
        
        if (columnOffsets == null || columnOffsets.length != columnCount) {
            columnOffsets = new int[columnCount];
        }

        float total = 0;
        for (int i = 0; i < columnCount; i++) {
            float w = adapter.getColumnWeight(i);
            columnFractions[i] = total;
            total += w;
        }

        for (int i = 0; i < columnCount; i++) {
            columnFractions[i] = columnFractions[i] / total;
        }

        int offset = 0;
        for (int i = 0; i < columnCount; i++) {
            adapter.getCellPadding(i, cellPadding);
            columnOffsets[i] = offset;
            offset += (cellPadding[0] + cellPadding[1]);
        }

    }

    /**
     * If the measured text is wider than maxWidth, the size is scaled down in proportion for this
     * one draw call. For example, size 28 with a width of 200 and a maxWidth of 150 draws at 21.
     * The original size is restored afterwards, so later cells are unaffected.
     */
    private void drawFittedText(Canvas canvas, String str, int x, int y, int maxWidth, int height) {
        textPaint.getTextBounds(str, 0, str.length(), textBounds);

        float size = textPaint.getTextSize();
        if (textBounds.width() > maxWidth) {
            textPaint.setTextSize(maxWidth * size / textBounds.width());
            canvas.drawText(str, x, y, textPaint);
        } else {
            canvas.drawText(str, x, y, textPaint);
        }
        textPaint.setTextSize(size);
    }

    /**
     * Returns the left pixel edge of a column. Passing the column count returns the full view
     * width, so columnX(i + 1) is the right edge of column i. The edge is 4dp plus the column's dp
     * offset plus its fraction of what remains after 4dp left, 16dp right and finalPadding.
     * Example at density 1 with width 400, offsets 0, 8, 12 and fractions 0, 0.25, 0.75: the space
     * is 368, so column 1 starts at 104 and column 2 at 292.
     */
    private int columnX(int column) {
        if (column > columnFractions.length || column < 0) {
            return 0;
        }

        // The last column's offset is the padding of all earlier columns; subtracting it lets the
        // fractions share only the remaining width.
        int finalPadding = (int) DisplayUtils.dpToPx(columnOffsets.length == 0 ? 0 :
                columnOffsets[columnOffsets.length - 1]);
        int leftPadding = (int) DisplayUtils.dpToPx(4.0f);
        int rightPadding = (int) DisplayUtils.dpToPx(16.0f);

        if (column == columnFractions.length) {
            return getWidth();
        } else {
            return (int) (leftPadding + DisplayUtils.dpToPx(columnOffsets[column]) +
                    (int) ((getWidth() - leftPadding - rightPadding - finalPadding) *
                    columnFractions[column]));
        }
    }

    /**
     * Shared setup for all constructors. textHintColor is static, so loading it here changes the
     * default cell colour for every instance.
     */
    private void setupUi(Context context) {
        setClickable(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DisplayUtils.spToPx(14.0f));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setLinearText(true);
        textPaint.setTypeface(FontUtils.getTypeface(0, context));

        Resources resources = getResources();
        if (resources != null) {
            textHintColor = resources.getColor(R.color.hint_text);
            headerSelectedColor = resources.getColor(R.color.list_header_selected);
            sortUpIcon = resources.getDrawable(R.drawable.ic_sort_up);
            sortDownIcon = resources.getDrawable(R.drawable.ic_sort_down);
        }
    }

    public TradeTableRowView(Context context) {
        super(context);
        setupUi(context);
    }

    public TradeTableRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUi(context);
    }

    public TradeTableRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupUi(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no adapter yet, the row draws nothing.
        if (canvas == null || paint == null || adapter == null) {
            return;
        }

        final int height = getHeight();
        final int cellCount = adapter.getColumnCount();
        final int edgePadding = (int) DisplayUtils.dpToPx(4.0f);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // Recomputed each frame so that changes to the adapter's column count or weights take
        // effect. This is also the only place that fills columnFractions, which onTouchEvent
        // needs.
        computeColumnLayout();

        // selectedColumn is set by onTouchEvent. The highlight spans that whole column.
        if (selectedColumn >= 0 && selectedColumn < columnFractions.length) {
            // The highlight is painted before the text so the text stays visible on top of it.
            int left = columnX(selectedColumn);
            int right = columnX(selectedColumn + 1);
            paint.setColor(headerSelectedColor);
            canvas.drawRect(left, 0, right, height, paint);
        }

        paint.setColor(adapter.getBackgroundColor());
        // This fills only from 0 to columnX(0), that is, the 4dp left margin.
        canvas.drawRect(0, 0, columnX(0), height, paint);

        // Full font box height, from top to bottom metrics, used to centre the baseline
        // vertically.
        final int textHeight = Math.abs((int) (fontMetrics.top - fontMetrics.bottom));
        for (int i = 0; i < cellCount; i++) {
            
            textPaint.setColor(adapter.getCellColor(i));

            int left = columnX(i);
            int right = columnX(i + 1);
            int width = right - left;

            int alignment = adapter.getCellAlignment(i);
            String text = adapter.getCellText(i);

            textPaint.getTextBounds(text, 0, text.length(), textBounds);

            // Maximum available width for the text
            adapter.getCellPadding(i, cellPadding);
            // Text room is the cell width minus both paddings and a 4dp edge gap.
            int availableWidth = (int) (width - DisplayUtils.dpToPx(cellPadding[0] + cellPadding[1]) 
                    - edgePadding);
            // The sorted column also gives up the icon width plus a 4dp gap. The width of the up
            // icon is used for both directions.
            if (sortColumn == i) {
                availableWidth -= (sortUpIcon.getIntrinsicWidth() +  DisplayUtils.dpToPx(4.0f));
            }

            // Minimum available width based on cell contents
            int calculatedWidth = textBounds.width() < availableWidth ? textBounds.width() : 
            	availableWidth;

            // Right alignment ends the text at the right edge minus the right padding and the 4dp
            // gap. Example at density 1: left 104, width 188, text 50 and right padding 4 give x =
            // 104 + 138 - 4 - 4 = 234. Left alignment starts at the left padding.
            int x = adapter.getCellAlignment(i) == Gravity.RIGHT ? 
                    left + (width - calculatedWidth) - (int) DisplayUtils.dpToPx(cellPadding[1]) 
                    - edgePadding: left + (int) DisplayUtils.dpToPx(cellPadding[0]);

            if (sortColumn == i) {

                final Drawable sortIcon = sortAscending ? sortUpIcon : sortDownIcon;
                final int sortIconHeight = sortIcon.getIntrinsicHeight();
                // Right-aligned text moves left by the icon width. The icon then sits where the
                // text used to end, and the extra 4dp shift leaves a gap between them.
                if (alignment == Gravity.RIGHT) {
                    x -= sortIcon.getIntrinsicWidth();
                    int iconX = x + calculatedWidth;
                    int iconY = (height - sortIconHeight) / 2;
                    sortIcon.setBounds(iconX, iconY , iconX + sortIcon.getIntrinsicWidth(), 
                            iconY + sortIcon.getIntrinsicHeight());
                    x -= DisplayUtils.dpToPx(4.0f);
                } else {
                    // For left-aligned text the icon goes first, at the cell's start, and the text
                    // follows after the icon and a 4dp gap.
                    int iconY = (height - sortIconHeight) / 2;
                    sortIcon.setBounds(x, iconY , x + sortIcon.getIntrinsicWidth(), 
                            iconY + sortIcon.getIntrinsicHeight());
                    x += sortIcon.getIntrinsicWidth() + DisplayUtils.dpToPx(4.0f);
                }

                sortIcon.draw(canvas);

            }

            // Baseline at the bottom of a font box centred in the row. For example, height 20 with
            // textHeight 16 gives y = 18.
            int y = height - (height - textHeight) / 2;
            drawFittedText(canvas, text, x, y, availableWidth, height);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height is fixed at 20dp whatever the parent asks; only the width comes from the
        // normal measurement.
        setMeasuredDimension(getMeasuredWidth(), (int) DisplayUtils.dpToPx(20.0f));
    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch, a missing listener, or a layout not yet computed makes the view decline the
        // event.
        if (event == null || event.getPointerCount() != 1 || rowListener == null || 
                columnFractions == null) {
            return false;
        }

        // The search starts at the last column and stops at the first start fraction beyond x,
        // taking the column before it. Example: fractions 0, 0.25, 0.75 and width 400 put x = 150
        // in column 1. The test uses plain fractions of the full width, without the margins and
        // offsets that columnX adds.
        int column = columnFractions.length - 1;
        int x = (int) event.getX();
        for (int i = 0; i < columnFractions.length; ++i) {
            if (x < columnFractions[i] * getWidth()) {
                column = i - 1;
                break;
            }
        }

        switch (event.getActionMasked()) {

            // The highlight is set before the listener runs. A false return clears the column and
            // returns false, so Android sends no further events for this gesture.
            case MotionEvent.ACTION_DOWN:
                selectedColumn = column;
                invalidate();
                if (!rowListener.onRowPressed(this, selectedColumn, (int) event.getX(), 
                        (int) event.getY())) {
                    selectedColumn = -1;
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Reports the column chosen at press time, not the one under the finger at
                // release. The code then falls through to clear the highlight.
                rowListener.onRowReleased(this, selectedColumn);
                // intentionally fall through

            case MotionEvent.ACTION_CANCEL:
                selectedColumn = -1;
                invalidate();
                break;

            // Moves and other actions keep the current selection.
            default:
                break;

        }

        return true;
    }

    public void setAdapter(RowAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    /**
     * An overload that takes OnRowActionListener, separate from View's own click listener. Until
     * it is set, onTouchEvent consumes no touches.
     */
    public void setOnClickListener(OnRowActionListener listener) {
        rowListener = listener;
    }

}
