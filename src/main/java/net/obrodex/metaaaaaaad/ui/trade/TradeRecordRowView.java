package net.obrodex.metaaaaaaad.ui.trade;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.types.TradeRecord;
import net.obrodex.metaaaaaaad.ui.trade.widgets.TradeTableRowView;
import net.obrodex.metatrader.tools.NumberFormatter;

/**
 * A history table row (tablets) showing the TradeRecord in the view's tag, in the columns that
 * TitleAdapter names.
 */
public class TradeRecordRowView extends TradeTableRowView {

    /**
     * The columns, in the order of TradeHistoryAdapter's SORT_KEYS: column i sorts by key i + 1
     * (1 time, 2 symbol, 3 type, 4 volume, 5 open price, 6 stop loss, 7 take profit,
     * 8 close (or current) price, 9 profit, 10 comment).
     */
    private static final int[] COLUMNS = {R.string.column_time, R.string.column_symbol,
            R.string.column_type, R.string.column_volume, R.string.column_price, R.string.column_sl,
            R.string.column_tp, R.string.column_close_price, R.string.profit, R.string.column_comment};
    private static final float[] WEIGHTS = {2f, 1.2f, 1f, 0.8f, 1f, 1f, 1f, 1f, 1.2f, 1.6f};
    private static final int PROFIT = 8;

    /**
     * Weights, paddings and alignment of the history columns; the cells show getTitle. titleIds
     * holds the column names (string ids).
     */
    public static abstract class TitleAdapter extends RowAdapter {

        protected int[] titleIds = COLUMNS;

        public abstract String getTitle(int column);

        @Override
        public int getColumnCount() {
            return titleIds.length;
        }

        @Override
        public float getColumnWeight(int col) {
            return col < WEIGHTS.length ? WEIGHTS[col] : 1f;
        }

        @Override
        public String getCellText(int col) {
            final String s = getTitle(col);
            return s == null ? "" : s;
        }

        @Override
        public void getCellPadding(int col, int[] result) {
            result[0] = 4;
            result[1] = 4;
        }

        /** Text columns (time, symbol, type, comment) at the left, numbers at the right. */
        @Override
        public int getCellAlignment(int col) {
            return col < 3 || col == 9 ? Gravity.LEFT : Gravity.RIGHT;
        }
    }

    private final int upColor, downColor;

    public TradeRecordRowView(Context context) {
        super(context);
        upColor = getResources().getColor(R.color.color_direction_up);
        downColor = getResources().getColor(R.color.color_direction_down);
    }

    /** Shows the tagged record in the history columns; empty cells when there is none. */
    public void initColumns() {
        setAdapter(new TitleAdapter() {

            @Override
            public String getTitle(int col) {
                final TradeRecord r = (TradeRecord) getTag();
                return r == null ? "" : cell(r, col);
            }

            @Override
            public int getCellColor(int col) {
                final TradeRecord r = (TradeRecord) getTag();
                if (r == null || col != PROFIT)
                    return Color.BLACK;
                return r.profit < 0 ? downColor : upColor;
            }
        });
    }

    private String cell(TradeRecord r, int col) {
        switch (col) {
            case 0: return NumberFormatter.formatDateTime(r.time);
            case 1: return r.symbol;
            case 2: return TradeRecordView.typeName(r.type);
            case 3: return formatValue(r.volume, 2);
            case 4: return formatValue(r.openPrice, r.digits);
            case 5: return formatValue(r.stopLoss, r.digits);
            case 6: return formatValue(r.takeProfit, r.digits);
            case 7: return formatValue(TradeRecordView.lastPrice(r), r.digits);
            case PROFIT: return NumberFormatter.formatMoney(r.profit, 2);
            default: return r.getComment();
        }
    }
}
