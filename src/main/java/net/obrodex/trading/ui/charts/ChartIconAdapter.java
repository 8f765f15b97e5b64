/*
 * Supplies seven fixed chart-action icons to an adapter-backed view, each drawn as a padded
 * ImageView from a shared static table of drawable resource ids.
 */
package net.obrodex.trading.ui.charts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.obrodex.metaaaaaaad.R;

 class ChartIconAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Shared by every instance and filled once by the static block; getView and getItem index
	 * straight into it by position.
	 */
	private static int[] icons = new int[7];
	private float scaledDensity;
	
	static {
		icons[0] = R.drawable.ic_actionbar_new_order;
		icons[1] = R.drawable.ic_chart_indicator;
		icons[2] = R.drawable.ic_objects_white;
		icons[3] = R.drawable.ic_chart_cross;
		icons[4] = R.drawable.ic_chart_bars;
		icons[5] = R.drawable.ic_chart_candles;
		icons[6] = R.drawable.ic_chart_lines;
	}

	public ChartIconAdapter(final Context context) {
		this.context = context;
		// With no context, scaledDensity stays 0, so getView applies zero padding.
		if (context == null) return;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(final int position) {
		if (position < 0 || position >= icons.length)
			return null;
		return icons[position];
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView; anything else is replaced by a
		// new one.
		final View result = (convertView == null || !(convertView instanceof ImageView)) ? new ImageView(
				context) : convertView;
		((ImageView) result).setImageResource(icons[position]);
		// The padding is 8 scaled pixels on each side, e.g. a scaledDensity of 2.0 gives 16 px.
		final int padding = (int) (8f * scaledDensity);
		result.setPadding(padding, padding, padding, padding);
		return result;
	}
}
