/*
 * Lists symbols for filtering the trade history. Position 0 is the "all symbols" entry, and each
 * position from 1 up maps to the terminal's symbol index minus one. refreshSymbols caches the
 * count as the terminal's symbol count plus one, and the count stays 0 until then. selectSymbol
 * stores the chosen symbol. An empty symbol means no filter, which getDisplaySymbol turns into the
 * localized label.
 */
package net.obrodex.trade.ui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.Terminal;
import net.obrodex.metaaaaaaad.terminal.TerminalTrade;
import net.obrodex.metatrader.tools.RecordUtils;

public class SymbolFilterAdapter extends BaseAdapter {

  private final WeakReference<Context> contextRef;
  /**
   * An empty string means all symbols.
   */
  private String symbol = "";
  private int count = 0;

  public SymbolFilterAdapter(Context context) {

    contextRef = new WeakReference<Context>(context);
  }

  public String getSymbol() {

    return symbol;
  }

  public String getDisplaySymbol() {

    if (symbol == null || symbol.isEmpty()) {

      // If the context is gone, the empty symbol itself is returned.
      final Context c = contextRef.get();

      if (c != null)
        return c.getString(R.string.all_symbols);
    }

    return symbol;
  }

  public void selectSymbol(int index) {

    final TerminalTrade terminal = Terminal.getInstance();

    // Index 0, or no terminal, clears the filter.
    if (index == 0 || terminal == null) {

      symbol = "";
      return;
    }

    // An index at or past the count leaves the previous symbol in place.
    if (index < getCount())
      symbol = terminal.tradeHistoryOrdersSymbolAt(index - 1);
  }

  public void refreshSymbols() {

    RecordUtils.prepare();
    final TerminalTrade terminal = Terminal.getInstance();

    if (terminal == null) {

      count = 0;
      notifyDataSetChanged();
      return;
    }

    count = terminal.tradeHistoryOrdersSymbolsCount();
    // The extra entry is the "all symbols" row. Example: 3 symbols give a count of 4.
    count++;

    notifyDataSetChanged();
  }

  @Override
  public int getCount() {

    return count;
  }

  @Override
  public Object getItem(int position) {

    final TerminalTrade terminal = Terminal.getInstance();
    final Context c = contextRef.get();

    if (terminal == null || c == null)
      return null;

    // Position 0 yields an empty string, matching the empty "all" filter.
    return ((position == 0 || position > getCount()) ? ""
            : terminal.tradeHistoryOrdersSymbolAt(position - 1));
  }

  @Override
  public long getItemId(int position) {

    return 0;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {

    Terminal.getInstance();
    final Context c = contextRef.get();
    TextView text;

    if (view == null)
      view = ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
              .inflate(R.layout.record_text, parent, false);

    text = ((TextView) view.findViewById(R.id.content));

    if (text != null) {

      // Row 0 shows the label resource, not getItem's empty string.
      if (position == 0)
        text.setText(R.string.all_symbols);
      else
        text.setText((String) getItem(position));
    }

    return view;
  }
}
