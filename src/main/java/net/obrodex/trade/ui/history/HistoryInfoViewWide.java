/*
 * Shows a history record's totals as label/value items, each amount formatted as money with the
 * record's digits; setInfo rebuilds the items and then relays out and redraws the view.
 */
package net.obrodex.trade.ui.history;

import android.content.Context;
import android.util.AttributeSet;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.types.HistoryInfoRecord;
import net.obrodex.metaaaaaaad.ui.widgets.InfoViewWide;
import net.obrodex.metatrader.tools.NumberFormatter;

/**
 * The history totals as label/value pairs in one wrapping line: profit, credit, deposit and
 * withdrawal when not zero, and the balance always.
 */
public class HistoryInfoViewWide extends InfoViewWide {

    public HistoryInfoViewWide(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with no items, so the line stays empty until setInfo.
        clearItems();
    }

    public void setInfo(HistoryInfoRecord info) {
        // Clearing first makes each call replace the items; a null record leaves none.
        clearItems();
        if (info != null) {
            add(R.string.profit, info.profit, info.digits, false);
            add(R.string.credit, info.credit, info.digits, false);
            add(R.string.deposit, info.deposit, info.digits, false);
            add(R.string.withdrawal, info.withdrawal, info.digits, false);
            add(R.string.balance, info.balance, info.digits, true);
        }
        requestLayout();
        invalidate();
    }

    private void add(int label, double value, int digits, boolean always) {
        // The comparison is exact, so 0.0 and -0.0 are skipped while 0.001 still shows.
        if (always || value != 0)
            addItem(getResources().getString(label), NumberFormatter.formatMoney(value, digits));
    }
}
