package net.obrodex.metaaaaaaad.ui.history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Calendar;
import java.util.TimeZone;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.Terminal;
import net.obrodex.metaaaaaaad.ui.common.BaseFragment;
import net.obrodex.trade.ui.history.PeriodAdapter;
import net.obrodex.trade.ui.history.PeriodInfoView;
import net.obrodex.trade.ui.history.SymbolFilterAdapter;
import net.obrodex.trade.ui.history.TradeHistoryAdapter;

/**
 * The trade history screen: the connected account's deals of the chosen period and symbol
 * (TradeHistoryAdapter) and their totals. Phones list HistoryRecordView rows with PeriodInfoView
 * below; tablets add the table header (a tapped column sorts) and the summary row. The period
 * comes from PeriodAdapter (custom: a from and a to date, UTC), the symbol from
 * SymbolFilterAdapter; each choice sets the core's range and reloads the list and the totals.
 */
public class HistoryFragment extends BaseFragment implements TradeHistoryAdapter.SortChangeListener {

    private static final long DAY = 86400000L;

    /** Keeps its own copy of the custom range, which the core is given. */
    private static class Periods extends PeriodAdapter {
        long from, to;

        Periods(Context context) {
            super(context);
        }

        void setCustom(long begin, long end) {
            setCustomRange(from = begin, to = end);
        }
    }

    private Periods periods;
    private SymbolFilterAdapter symbols;
    private TradeHistoryAdapter adapter;
    private PeriodInfoView info;
    private ImageButton periodButton;
    private Button symbolButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context c = getActivity();
        final View v = inflater.inflate(R.layout.fragment_history, container, false);
        periods = new Periods(c);
        symbols = new SymbolFilterAdapter(c);
        adapter = new TradeHistoryAdapter(c, this);
        if (DisplayUtils.isTablet())
            ((ViewGroup) v.findViewById(R.id.header)).addView(adapter.createHeader());
        else
            ((ViewGroup) v.findViewById(R.id.info)).addView(info = new PeriodInfoView(c));
        ((ListView) v.findViewById(R.id.list)).setAdapter(adapter);
        periodButton = (ImageButton) v.findViewById(R.id.period);
        periodButton.setOnClickListener(b -> choose(periods, (d, i) -> {
            if (PeriodAdapter.periodToType(i) == 4)
                pickRange();
            else
                setPeriod(i);
        }));
        symbolButton = (Button) v.findViewById(R.id.symbol);
        symbolButton.setOnClickListener(b -> choose(symbols, (d, i) -> {
            symbols.selectSymbol(i);
            refreshList();
        }));
        refreshList();
        return v;
    }

    private void choose(ListAdapter list, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getActivity()).setAdapter(list, listener).show();
    }

    private void setPeriod(int period) {
        periods.setSelectedPeriod(period);
        refreshList();
    }

    /** Asks the custom range: from the start of one day to the end of another (UTC). */
    private void pickRange() {
        final View v = View.inflate(getActivity(), R.layout.dialog_custom_period, null);
        new AlertDialog.Builder(getActivity()).setTitle(R.string.custom_period).setView(v)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    periods.setCustom(date(v, R.id.from), date(v, R.id.to) + DAY - 1000);
                    setPeriod(4);
                }).setNegativeButton(R.string.cancel, null).show();
    }

    private static long date(View v, int id) {
        final DatePicker p = (DatePicker) v.findViewById(id);
        final Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(p.getYear(), p.getMonth(), p.getDayOfMonth());
        return c.getTimeInMillis();
    }

    /** Gives the core the chosen range and symbol, then reloads symbols, list and totals. */
    @Override
    public void refreshList() {
        if (adapter == null)
            return;
        final Terminal terminal = Terminal.getInstance();
        final int type = PeriodAdapter.periodToType(periods.getSelectedPeriod());
        final long to = type == 4 ? periods.to : PeriodAdapter.endOfTodayMillis();
        final long from = type == 4 ? periods.from : PeriodAdapter.periodStartMillis(type, to);
        if (terminal != null)
            terminal.tradeHistorySetRange(from, to, symbols.getSymbol());
        symbols.refreshSymbols();
        adapter.refresh();
        if (info != null)
            info.bindRecord();
        periodButton.setImageResource(periods.getSelectedIcon());
        symbolButton.setText(symbols.getDisplaySymbol());
    }

    /** The screen is kept alive while hidden: it reloads when shown again. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            refreshList();
    }

    @Override
    public void onSortChanged(int columnId, boolean direction) {
        adapter.refresh();
    }
}
