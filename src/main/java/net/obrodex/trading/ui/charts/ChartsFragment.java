package net.obrodex.trading.ui.charts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.ChartRenderer;
import net.obrodex.metaaaaaaad.terminal.EventListener;
import net.obrodex.metaaaaaaad.terminal.Publisher;
import net.obrodex.metaaaaaaad.terminal.Terminal;
import net.obrodex.metaaaaaaad.types.SelectedRecord;
import net.obrodex.metaaaaaaad.ui.common.BaseFragment;
import net.obrodex.metatrader.tools.NumberFormatter;
import net.obrodex.metatrader.tools.ScreenType;

/**
 * The chart screen: the selected symbols, the periods and the tool icons around the chart, which
 * the core draws through the ChartRenderer; a long press on the chart opens the ring menu. The
 * chart's symbol and period are shown as TerminalHistory republishes them (event 32764). With no
 * symbol yet the chart takes the one the symbol list selects first.
 */
public class ChartsFragment extends BaseFragment implements
		RingMenuPopup.PeriodSelectListener, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener, View.OnTouchListener,
		View.OnLongClickListener {
	// the ring's period ids in the order of PeriodAdapter.PERIODS
	private static final int[] RING_PERIODS = { R.id.submenu_period_m1,
			R.id.submenu_period_m5, R.id.submenu_period_m15,
			R.id.submenu_period_m30, R.id.submenu_period_h1,
			R.id.submenu_period_h4, R.id.submenu_period_d1,
			R.id.submenu_period_w1, R.id.submenu_period_mn };
	private SelectedRecordAdapter symbols;
	private Spinner symbolList;
	private TextView info;
	private ChartRenderer renderer;
	private float touchX, touchY;
	private final EventListener chartListener = new EventListener() {
		@Override
		public void onEvent(final int kind, final int period, final Object symbol) {
			showChart(period, (String) symbol);
		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_chart, container, false);
		final Context c = getActivity();
		symbols = new SelectedRecordAdapter(c);
		symbolList = (Spinner) v.findViewById(R.id.chart_symbols);
		symbolList.setAdapter(symbols);
		symbolList.setOnItemSelectedListener(this);
		info = (TextView) v.findViewById(R.id.chart_info);
		final GridView periods = (GridView) v.findViewById(R.id.chart_periods);
		periods.setAdapter(new PeriodAdapter(c));
		periods.setOnItemClickListener(this);
		final GridView tools = (GridView) v.findViewById(R.id.chart_tools);
		tools.setAdapter(new ChartIconAdapter(c));
		tools.setOnItemClickListener(this);
		final View chart = v.findViewById(R.id.chart_view);
		chart.setOnTouchListener(this);
		chart.setOnLongClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		Publisher.subscribe((short) 32764, chartListener);
		show();
	}

	@Override
	public void onPause() {
		Publisher.unsubscribe((short) 32764, chartListener);
		super.onPause();
	}

	@Override
	public void onHiddenChanged(final boolean hidden) {
		if (!hidden)
			show();
	}

	// reloads the symbols and shows the chart as TerminalHistory has it; with no symbol there the
	// chart takes the list's selected one
	private void show() {
		symbols.reload();
		final Terminal t = Terminal.getCurrent();
		if (t == null)
			return;
		renderer = t.getChartRenderer();
		if (renderer != null) {
			renderer.setContext(getActivity());
			renderer.show();
		}
		showChart(t.getHistoryIndex(), t.getHistorySymbol());
		if (t.getHistorySymbol() == null && symbolList.getSelectedItemPosition() >= 0)
			t.historyChartSymbol((int) symbolList.getSelectedItemId());
	}

	private void showChart(final int period, final String symbol) {
		info.setText(symbol == null ? "" : symbol + ", "
				+ NumberFormatter.formatPeriod(period));
		for (int i = 0; i < symbols.getCount(); i++)
			if (((SelectedRecord) symbols.getItem(i)).text.equals(symbol))
				symbolList.setSelection(i);
		if (renderer != null)
			renderer.refresh();
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final Terminal t = Terminal.getCurrent();
		if (t != null)
			t.historyChartSymbol((int) id);
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}

	/** A period's id is its minutes; a tool icon is known by its position. */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		if (parent.getId() == R.id.chart_periods)
			setPeriod((int) id);
		else
			tool(position);
	}

	private void setPeriod(final int minutes) {
		final Terminal t = Terminal.getCurrent();
		if (t != null)
			t.historyChartPeriod(minutes);
	}

	// ChartIconAdapter's order: new order, indicators, objects, cross, bars, candles, lines
	private void tool(final int position) {
		final Terminal t = Terminal.getCurrent();
		switch (position) {
		case 0:
			openScreen(ScreenType.ORDER_SEND, null);
			break;
		case 1:
			openScreen(ScreenType.INDICATORS_LIST, null);
			break;
		case 2:
			openScreen(ScreenType.OBJECTS_LIST, null);
			break;
		case 3:
			if (t != null)
				t.historyChartCursorMode(t.historyChartCursorMode() == 0 ? 1 : 0);
			break;
		default:
			if (t != null)
				t.historyChartMode(position - 4);
		}
	}

	/** The ring passes a tool's or a period's id. */
	@Override
	public void onPeriodSelected(final int id) {
		if (id == R.id.menu_indicators)
			tool(1);
		else if (id == R.id.menu_objects)
			tool(2);
		else if (id == R.id.menu_cross)
			tool(3);
		for (int i = 0; i < RING_PERIODS.length; i++)
			if (RING_PERIODS[i] == id)
				setPeriod(PeriodAdapter.PERIODS[i]);
	}

	// keeps where the finger is, for the ring to open around it
	@Override
	public boolean onTouch(final View v, final MotionEvent e) {
		touchX = e.getX();
		touchY = e.getY();
		return false;
	}

	@Override
	public boolean onLongClick(final View v) {
		if (RingMenuPopup.isRingShowing())
			return false;
		final RingMenuPopup ring = new RingMenuPopup(getActivity());
		ring.setListener(this);
		ring.show(getResources(), v, touchX, touchY);
		return true;
	}
}
