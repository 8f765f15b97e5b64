/*
 * Holds the current terminal's selected records in a list that reload refills, and shows each
 * record's text in two layouts: a platform spinner dropdown row and the app's record_text row.
 */
package net.obrodex.trading.ui.charts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.Terminal;
import net.obrodex.metaaaaaaad.terminal.TerminalSelected;
import net.obrodex.metatrader.tools.RecordUtils;
import net.obrodex.metaaaaaaad.types.SelectedRecord;

public class SelectedRecordAdapter extends BaseAdapter {
	protected final Context context;
	private List<SelectedRecord> records = new ArrayList<SelectedRecord>();

	public SelectedRecordAdapter(final Context context) {
		this.context = context;
	}

	/**
	 * Resets RecordUtils and empties the list first; with no current terminal the list stays
	 * empty, and observers are notified either way so attached views refresh.
	 */
	public void reload() {
		RecordUtils.reset();
		records.clear();
		final TerminalSelected terminal = Terminal.getCurrent();
		if (terminal == null) {
			notifyDataSetChanged();
			return;
		}
		terminal.selectedGet(records);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public View getDropDownView(final int position, final View convertView,
			final ViewGroup parent) {
		final View result;
		// A recycled row is reused as is; only a missing row is inflated from the platform
		// dropdown layout, whose TextView has the id android.R.id.text1.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			result = li.inflate(android.R.layout.simple_spinner_dropdown_item,
					parent, false);
		} else {
			result = convertView;
		}

		final TextView tv = (TextView) result.findViewById(android.R.id.text1);
		if (tv != null)
			tv.setText(records.get(position).text);

		return result;
	}

	@Override
	public Object getItem(final int position) {
		// A position past the end gives null here and -1 from getItemId instead of throwing.
		if (position >= records.size())
			return null;
		return records.get(position);
	}

	@Override
	public long getItemId(final int position) {
		if (position >= records.size())
			return -1;
		// Row ids are the records' own ids, not their positions.
		return records.get(position).id;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final View result;
		// Only a missing row is inflated from record_text; its text goes into the view with id
		// content.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			result = li.inflate(R.layout.record_text, parent, false);
		} else {
			result = convertView;
		}

		final SelectedRecord record = (SelectedRecord) getItem(position);
		final TextView tv = (TextView) result.findViewById(R.id.content);
		if (tv != null)
			tv.setText(record.text);
		return result;
	}
}
