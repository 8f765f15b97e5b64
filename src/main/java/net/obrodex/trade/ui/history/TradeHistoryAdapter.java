/*
 * Backs the trade history list. The row count is the terminal's history total cached by refresh,
 * with one summary row added at the end on tablets. Tablets use column table rows with a sortable
 * header from createHeader, phones use HistoryRecordView, and each record row gets its record as
 * its tag. Tapping a header column sorts the history in the terminal and reports the new key and
 * direction to a weakly held listener.
 */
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

public class TradeHistoryAdapter extends BaseAdapter
        implements TradeTableRowView.OnRowActionListener {

  // Sort modes of the table columns, in column order.
  private final static int[] SORT_KEYS = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};


  /**
   * Guards historyTotal between refresh and the count and view type reads.
   */
  private final Object lock = new Object();
  private final Context context;
  private final WeakReference<SortChangeListener> listener;
  /**
   * Filled by refresh on tablets only, and shown in the summary row.
   */
  private HistoryInfoRecord summary = new HistoryInfoRecord();

  private int historyTotal = 0;
  /**
   * Holds the x coordinate of the last row press.
   */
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

  private View getSummaryView(View view, ViewGroup parent) {

    if (context == null)
      return null;

    if (view == null)
      view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
              .inflate(R.layout.record_history_deals_summary, parent, false);

    ((HistoryInfoViewWide) view.findViewById(R.id.info)).setInfo(summary);
    final TextView profit = ((TextView) view.findViewById(R.id.profit));
    profit.setText(NumberFormatter.formatMoney(summary.profit, summary.digits));

    final Resources resources = context.getResources();

    if (summary.profit < 0)
      profit.setTextColor(resources.getColor(R.color.color_direction_down));
    else
      profit.setTextColor(resources.getColor(R.color.color_direction_up));

    return view;
  }

  private View setupHeader(final TradeTableRowView header) {

    final Resources resources = context.getResources();

    header.setAdapter(new TradeRecordRowView.TitleAdapter() {

      @Override
      public String getTitle(int columnIndex) {

        // Out-of-range columns, or missing resources, give an empty title.
        if (resources == null || columnIndex < 0 || columnIndex >= titleIds.length)
          return "";

        return resources.getString(titleIds[columnIndex]);
      }
    });

    header.setOnClickListener(new TradeTableRowView.OnRowActionListener() {

      @Override
      public boolean onRowReleased(View view, int column) {

        // The direction is read back from the terminal after sorting, so the indicator matches
        // what the terminal now holds.
        if (TradeHistoryAdapter.this.onRowReleased(view, column)) {

          boolean direction = false;
          TerminalTrade terminal = Terminal.getInstance();

          if (terminal != null)
            direction = terminal.tradeHistorySortDirection();

          header.setSortIndicator(column, direction);
          return true;
        }

        return false;
      }

      @Override
      public boolean onRowPressed(View view, int column, int x, int y) {

        return TradeHistoryAdapter.this.onRowPressed(view, column, x, y);
      }
    });

    // Indicate current sort mode in table header.
    int mode = -1;
    boolean direction = false;
    TerminalTrade terminal = Terminal.getInstance();

    if (terminal != null) {
      mode = terminal.tradeHistorySortMode();
      direction = terminal.tradeHistorySortDirection();
    }

    // The first column whose key equals the mode gets the indicator. A mode of -1, as when there
    // is no terminal, marks no column.
    for (int column = 0; column < SORT_KEYS.length; column++) {

      if (SORT_KEYS[column] == mode) {
        header.setSortIndicator(column, direction);
        break;
      }
    }

    return header;
  }

  /**
   * Tapping the column already sorted flips the direction. Tapping another column keeps the
   * current direction. Example: mode 3 ascending (direction false), tap column 2 (key 3), and the
   * result is sort(3, true). Tap column 0 instead and the result is sort(1, false).
   */
  @Override
  public boolean onRowReleased(View view, int column) {

    final TerminalTrade terminal = Terminal.getInstance();
    int mode = -1;
    int key = 0;
    boolean direction = false;

    if (terminal == null)
      return false;

    mode = terminal.tradeHistorySortMode();
    direction = terminal.tradeHistorySortDirection();

    // An out-of-range column sorts nothing and returns false.
    if (column < 0 || column >= SORT_KEYS.length)
      return false;

    key = SORT_KEYS[column];

    terminal.tradeHistorySort(key, (mode == key) ? !direction : direction);

    // Notify the app that sort mode and direction changed.
    if (listener != null) {

      // The listener is held weakly, so a collected listener is skipped.
      SortChangeListener sortListener = listener.get();

      if (sortListener != null)
        sortListener.onSortChanged(key, (mode == key) ? !direction : direction);
    }

    return true;
  }

  @Override
  public boolean onRowPressed(View view, int column, int x, int y) {

    touchedPosition = x;

    // True only for a view whose tag is null. Record rows get their record as the tag in getView.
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

    int total = 0;

    synchronized (lock) {
      total = historyTotal;
    }

    // On tablets the summary row sits at index historyTotal. Example: 10 records give 11 rows, and
    // row 10 is the summary.
    return DisplayUtils.isTablet() ? (total + 1) : total;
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

    // Two view types let the list recycle summary and record rows separately.
    return 2;
  }

  @Override
  public int getItemViewType(int position) {

    if (DisplayUtils.isTablet()) {

      synchronized (lock) {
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

      // The tag is reset on every bind, so a recycled view draws the record at its new position.
      view.setTag(getItem(position));
    } else
      view = getSummaryView(view, parent);

    return view;
  }

  /**
   * Returns true only when a terminal exists, bases are visible and the total is not negative.
   * Every path notifies the list.
   */
  public boolean refresh() {

    final Terminal terminal;
    boolean visible = false, empty = false;

    RecordUtils.prepare();
    terminal = Terminal.getInstance();

    // The summary is filled before the lock is taken, and only on tablets, where the summary row
    // exists.
    if (terminal != null && DisplayUtils.isTablet())
      terminal.tradeHistoryInfo(summary);

    synchronized (lock) {

      if (terminal == null) {

        historyTotal = 0;
        notifyDataSetChanged();
        return false;
      }

      visible = terminal.accountsIsBasesVisible();
      historyTotal = terminal.tradeHistoryTotal();

      // A negative total is treated as an empty history with zero rows.
      if (historyTotal < 0) {

        empty = true;
        historyTotal = 0;
      }

      notifyDataSetChanged();
      return visible && !empty;
    }
  }

  /**
   * Receives the sort key and new direction after a header tap has sorted the history.
   */
  public interface SortChangeListener {

    void onSortChanged(int columnId, boolean direction);
  }
}
