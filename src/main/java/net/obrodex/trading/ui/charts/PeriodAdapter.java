/*
 * Lists the nine chart timeframes, stored as minutes, as centred 48 dp text cells, and converts
 * timeframe codes such as M15 or H4 into the same minute values.
 */
package net.obrodex.trading.ui.charts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.obrodex.common.ui.FontUtils;
import net.obrodex.common.ui.RobotoTextView;
import net.obrodex.metaaaaaaad.R;
import net.obrodex.metatrader.tools.Journal;
import net.obrodex.metatrader.tools.NumberFormatter;

public class PeriodAdapter extends BaseAdapter {
	// chart periods in minutes
	public static final int[] PERIODS = { 1, 5, 15, 30, 60, 240, 1440, 10080, 43200 };
	private final Context context;

	public PeriodAdapter(final Context context) {
		this.context = context;
	}

	/**
	 * Matching ignores case, so "h4" gives 240; null or any unknown code gives 0, which is not one
	 * of PERIODS.
	 */
	public static int parsePeriod(final String str) {
		if (str == null)
			return 0;
		switch (str.toUpperCase()) {
		case "M1":
			return 1;
		case "M5":
			return 5;
		case "M15":
			return 15;
		case "M30":
			return 30;
		case "H1":
			return 60;
		case "H4":
			return 240;
		case "D1":
			return 1440;
		case "W1":
			return 10080;
		case "MN":
			return 43200;
		default:
			return 0;
		}
	}

	public static int[] getPeriods() {
		// Returns a copy, so a caller's changes to the result do not reach PERIODS.
		return PERIODS.clone();
	}

	@Override
	public int getCount() {
		return PERIODS.length;
	}

	@Override
	public Object getItem(final int position) {
		return PERIODS[position];
	}

	@Override
	public long getItemId(final int position) {
		// The id is the period in minutes, so a selected id can be used directly as the timeframe.
		return PERIODS[position];
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final StringBuilder sb = new StringBuilder();
		// An out-of-range position is logged, and the recycled view, which may be null, is
		// returned unchanged.
		try {
			NumberFormatter.appendPeriod(sb, PERIODS[position]);
		} catch (final ArrayIndexOutOfBoundsException e) {
			Journal.log("Charts", "set period filed[" + position + "]");
			return convertView;
		}
		final View view = (convertView == null || !(convertView instanceof RobotoTextView)) ? new RobotoTextView(
				context) : convertView;
		final TextView tv = (RobotoTextView) view;
		tv.setText(sb.toString());
		tv.setTextSize(18.0F);
		tv.setTypeface(FontUtils.getTypeface(3, context));
		tv.setTextColor(context.getResources().getColor(R.color.list_header_text));
		// Width and height are both 48 dp in pixels, e.g. 144 px at density 3.0.
		tv.setWidth((int)(48f * context.getResources().getDisplayMetrics().density));
		tv.setHeight((int)(48f * context.getResources().getDisplayMetrics().density));
		tv.setGravity(Gravity.CENTER);
		return view;
	}
}
