package net.obrodex.trade.ui.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.Terminal;
import net.obrodex.metaaaaaaad.terminal.TerminalTrade;
import net.obrodex.metatrader.tools.NumberFormatter;
import net.obrodex.metatrader.tools.RecordUtils;
import net.obrodex.metaaaaaaad.types.HistoryInfoRecord;
import net.obrodex.metaaaaaaad.ui.trade.TradeRecordRowView;
import net.obrodex.metaaaaaaad.ui.trade.widgets.TradeTableRowView;

/**
 * Backs the trade history list and its header. On tablets the list has one extra summary row after
 * the records, at position historyTotal.
 */
public class TradeHistoryAdapter extends BaseAdapter
        implements TradeTableRowView.OnRowActionListener {

  // Sort modes of the table columns, in column order.
  private final static int[] SORT_KEYS = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};


  /**
   * Guards historyTotal, which refresh() rewrites while getCount() and getItemViewType() read it.
   */
  private final Object lock = new Object();
  private final Context context;
  /**
   * Held weakly so the adapter does not keep the listener alive.
   */
  private final WeakReference<SortChangeListener> listener;
  private HistoryInfoRecord summary = new HistoryInfoRecord();

  private int historyTotal = 0;
  private int touchedPosition = 0;

  public TradeHistoryAdapter(Context context, SortChangeListener listener) {

    final TerminalTrade terminal = Terminal.getInstance();
    this.context = context;
    this.listener = new WeakReference<>(listener);

    if (terminal != null)
      historyTotal = terminal.tradeHistoryTotal();
    else
      historyTotal = 0;
  }

  /**
   * Reuses the given row view when there is one. Returns null when there is no context.
   */
  private View getSummaryView(View view, ViewGroup parent) {

    final Context c = context;

    if (c == null)
      return null;

    if (view == null)
      view = ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
              .inflate(R.layout.record_history_deals_summary, parent, false);

    ((HistoryInfoViewWide) view.findViewById(R.id.info)).setInfo(summary);
    final TextView t = ((TextView) view.findViewById(R.id.profit));
    t.setText(NumberFormatter.formatMoney(summary.profit, summary.digits));

    final Resources r = context.getResources();

    // A zero profit takes the up colour.
    if (summary.profit < 0)
      t.setTextColor(r.getColor(R.color.color_direction_down));
    else
      t.setTextColor(r.getColor(R.color.color_direction_up));

    return view;
  }

  private View setupHeader(final TradeTableRowView header) {

    final Resources r = context.getResources();

    header.setAdapter(new TradeRecordRowView.TitleAdapter() {

      @Override
      public String getTitle(int columnIndex) {

        // Out-of-range columns get an empty title instead of throwing.
        if (r == null || columnIndex < 0 || columnIndex >= titleIds.length)
          return "";

        return r.getString(titleIds[columnIndex]);
      }
    });

    header.setOnClickListener(new TradeTableRowView.OnRowActionListener() {

      @Override
      public boolean onRowReleased(View view, int rowIndex) {

        // The indicator is redrawn only when the sort really changed. The direction is read back
        // from the terminal after the sort.
        if (TradeHistoryAdapter.this.onRowReleased(view, rowIndex)) {

          final int t;
          boolean d = false;
          TerminalTrade terminal = Terminal.getInstance();

          if (terminal != null)
            d = terminal.tradeHistorySortDirection();

          // The header column index is also the index into SORT_KEYS, so it can be used directly.
          t = rowIndex;
          header.setSortIndicator(t, d);
          return true;
        }

        return false;
      }

      @Override
      public boolean onRowPressed(View view, int rowIndex, int x, int y) {

        return TradeHistoryAdapter.this.onRowPressed(view, rowIndex, x, y);
      }
    });

    // Indicate current sort mode in table header.
    int mode = -1;
    boolean d = false;
    int t;
    TerminalTrade terminal = Terminal.getInstance();

    if (terminal != null) {
      mode = terminal.tradeHistorySortMode();
      d = terminal.tradeHistorySortDirection();
    }

    for (t = 0; t < SORT_KEYS.length; t++) {

      if (SORT_KEYS[t] == mode) {
        header.setSortIndicator(t, d);
        break;
      }
    }

    return header;
  }

  /**
   * Tapping the column already sorted flips the direction. Tapping another column keeps the
   * current direction. Example: mode 3 ascending (d false), tap column 2 (key 3), and the result
   * is sort(3, true). Tap column 0 instead and the result is sort(1, false).
   */
  @Override
  public boolean onRowReleased(View view, int rowIndex) {

    final TerminalTrade terminal = Terminal.getInstance();
    int m = -1;
    int k = 0;
    boolean d = false;

    if (terminal == null)
      return false;

    m = terminal.tradeHistorySortMode();
    d = terminal.tradeHistorySortDirection();

    // Columns past SORT_KEYS cannot be sorted.
    if (rowIndex < 0 || rowIndex >= SORT_KEYS.length)
      return false;

    k = SORT_KEYS[rowIndex];

    terminal.tradeHistorySort(k, (m == k) ? true ^ d : false ^ d);

    // Notify the app that sort mode and direction changed.
    if (listener != null) {

      // The listener may already have been collected.
      SortChangeListener l = listener.get();

      if (l != null)
        l.onSortChanged(k, (m == k) ? true ^ d : false ^ d);
    }

    return true;
  }

  @Override
  public boolean onRowPressed(View view, int rowIndex, int x, int y) {

    // Only the x coordinate is kept, for getTouchedPosition().
    touchedPosition = x;

    // Rows whose tag holds a record return false. Untagged views claim the press.
    return view != null && view.getTag() == null;
  }

  public TradeTableRowView createHeader() {

    TradeTableRowView header = new TradeTableRowView(context);
    setupHeader(header);
    return header;
  }

  public int getTouchedPosition() {

    return touchedPosition;
  }

  @Override
  public int getCount() {

    int c = 0;

    synchronized (lock) {
      c = historyTotal;
    }

    // Tablets add the summary row.
    return DisplayUtils.isTablet() ? (c + 1) : c;
  }

  @Override
  public Object getItem(int position) {

    TerminalTrade terminal = Terminal.getInstance();

    if (terminal == null)
      return null;

    return terminal.tradeHistoryGet(position);
  }

  @Override
  public long getItemId(int position) {

    return 0;
  }

  @Override
  public int getViewTypeCount() {

    // Type 0 is a record row, type 1 is the tablet summary row.
    return 2;
  }

  @Override
  public int getItemViewType(int position) {

    if (DisplayUtils.isTablet()) {

      synchronized (lock) {
        // The summary is the last position, since getCount() is historyTotal + 1 there.
        return ((position == historyTotal) ? 1 : 0);
      }
    }

    return 0;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {

    if (getItemViewType(position) == 0) {

      if (view == null) {

        if (DisplayUtils.isTablet()) {

          TradeRecordRowView v = new TradeRecordRowView(context);
          v.setOnClickListener(this);
          v.initColumns();
          view = v;
        } else
          view = new HistoryRecordView(context);
      }

      // The record travels in the tag. Row views read it back when drawing.
      view.setTag(getItem(position));
    } else
      view = getSummaryView(view, parent);

    return view;
  }

  /**
   * Returns true only when a terminal exists, accountsIsBasesVisible() holds and the total is not
   * negative. A negative total is treated as empty and stored as 0.
   */
  public boolean refresh() {

    final Terminal terminal;
    boolean c = false, empty = false;

    RecordUtils.prepare();
    terminal = Terminal.getInstance();

    // The summary record is filled only on tablets, the only layout that shows it.
    if (terminal != null && DisplayUtils.isTablet())
      terminal.tradeHistoryInfo(summary);

    synchronized (lock) {

      if (terminal == null) {

        historyTotal = 0;
        // Notifies even without a terminal so the list empties.
        notifyDataSetChanged();
        return false;
      }

      c = terminal.accountsIsBasesVisible();
      historyTotal = terminal.tradeHistoryTotal();

      if (historyTotal < 0) {

        empty = true;
        historyTotal = 0;
      }

      notifyDataSetChanged();
      return c && !empty;
    }
  }

  public interface SortChangeListener {

    void onSortChanged(int columnId, boolean direction);
  }
}
