/*
 * Supplies the history period picker: five fixed entries (today, last week, last month, last three
 * months, custom), each with icons, a name, a check mark on the selected entry and a date range
 * line. The selected index is read from Settings under "History.Period" when the adapter is built
 * and is saved back on selection, except for the custom entry. The custom range comes from
 * setCustomRange. The other ranges run from periodStartMillis up to the end of today in UTC. The
 * context is held weakly, and getItem throws once it is gone.
 */
package net.obrodex.trade.ui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.metaaaaaaad.R;
import net.obrodex.metatrader.tools.NumberFormatter;
import net.obrodex.metatrader.tools.Settings;

public class PeriodAdapter extends BaseAdapter {

  /**
   * The array index is the period number used by selectedPeriod, periodToType and
   * periodStartMillis.
   */
  private static final PeriodItem[] PERIODS;

  private final WeakReference<Context> contextRef;
  private int selectedPeriod = Settings.getInt("History.Period", 0);
  /**
   * Bounds of the custom range. Both stay 0 until setCustomRange is called, and then the custom
   * row hides its description.
   */
  private long fromTime = 0, toTime = 0;

  public PeriodAdapter(Context context) {

    contextRef = new WeakReference<>(context);
  }

  /**
   * Takes the current date in UTC and sets the clock to 23:59:59.000, the last whole second of
   * today in UTC.
   */
  public static long endOfTodayMillis() {

    final Calendar date = Calendar.getInstance();

    date.setTimeZone(TimeZone.getTimeZone("UTC"));

    date.set(Calendar.HOUR_OF_DAY, 23);
    date.set(Calendar.MINUTE, 59);
    date.set(Calendar.SECOND, 59);
    date.set(Calendar.MILLISECOND, 0);

    return date.getTimeInMillis();
  }

  /**
   * Cuts base to UTC midnight, then steps back by period. Period 0, or any unmatched value, keeps
   * that midnight. Period 1 goes back seven days. Period 2 goes to day 1 of the previous month,
   * and period 3 to day 1 three months back. Example: a base on day 15 of month M gives day 1 of
   * month M-1 for period 2.
   */
  public static long periodStartMillis(int period, long base) {

    final Calendar date = Calendar.getInstance();

    date.setTimeZone(TimeZone.getTimeZone("UTC"));
    date.setTimeInMillis(base);
    date.set(Calendar.HOUR_OF_DAY, 0);
    date.set(Calendar.MINUTE, 0);
    date.set(Calendar.SECOND, 0);
    date.set(Calendar.MILLISECOND, 0);

    switch (period) {

      case 1:
        date.add(Calendar.DAY_OF_MONTH, -7);
        break;

      case 2:
        date.add(Calendar.MONTH, -1);
        date.set(Calendar.DAY_OF_MONTH, 1);
        break;

      case 3:
        date.add(Calendar.MONTH, -3);
        date.set(Calendar.DAY_OF_MONTH, 1);
    }

    return date.getTimeInMillis();
  }

  /**
   * Tablets get the active icon and other devices the plain one. A null item falls back to the
   * date icon.
   */
  public int getSelectedIcon() {

    final PeriodItem item = (PeriodItem) getItem(selectedPeriod);

    if (item == null)
      return R.drawable.ic_date;

    return DisplayUtils.isTablet() ? item.activeIconRes : item.iconRes;
  }

  public int getSelectedPeriod() {

    return selectedPeriod;
  }

  public int getCount() {

    return PERIODS.length;
  }

  public Object getItem(int position) {

    final Context c = contextRef.get();

    // Throws when the context has been collected, which also affects getSelectedIcon and getView.
    if (position < 0 || position > PERIODS.length || c == null)
      throw new IllegalArgumentException();

    return PERIODS[position];
  }

  public long getItemId(int position) {

    return 0;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {

    // Reuses the recycled view, and inflates the period row only when none is passed in.
    if (view == null)
      view = ((LayoutInflater) contextRef.get().getSystemService(
              Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.record_period,
              parent, false);

    if (view == null)
      return null;

    PeriodItem item = (PeriodItem) getItem(position);

    if (item == null)
      return null;

    TextView text = (TextView) view.findViewById(R.id.period_name);

    if (text != null)
      text.setText(item.nameRes);

    ImageView icon = (ImageView) view.findViewById(R.id.icon);

    if (icon != null)
      icon.setImageResource(item.activeIconRes);

    ImageView check = (ImageView) view.findViewById(R.id.check);

    // INVISIBLE rather than GONE, so rows keep the same layout whether or not they are checked.
    if (position == selectedPeriod)
      check.setVisibility(View.VISIBLE);
    else
      check.setVisibility(View.INVISIBLE);

    text = (TextView) view.findViewById(R.id.period_description);

    if (text == null)
      return view;

    // Custom uses the stored bounds. Every other period is computed fresh from the end of today.
    int type = periodToType(position);
    long end = 0, begin = 0;

    if (type == 4) {

      end = toTime;
      begin = fromTime;
    } else {

      end = endOfTodayMillis();
      begin = periodStartMillis(type, end);
    }

    // The today row shows a single date instead of a range.
    if (position == 0) {

      text.setText(NumberFormatter.formatDate(end));
      text.setVisibility(View.VISIBLE);
    } else if (begin != 0 || end != 0) {

      text.setText(NumberFormatter.formatDate(begin) + " - " + NumberFormatter.formatDate(end));
      text.setVisibility(View.VISIBLE);
    } else {

      // Reached only by a custom range whose bounds are both 0.
      text.setVisibility(View.GONE);
    }

    return view;
  }

  protected void setCustomRange(long begin, long end) {

    fromTime = begin;
    toTime = end;
  }

  public void setSelectedPeriod(int period) {

    // The custom choice is not saved, so a new adapter starts from the last saved non-custom
    // period.
    selectedPeriod = period;

    if (period != 4)
      Settings.setInt("History.Period", selectedPeriod);
  }

  /**
   * Maps 0 to 3 to themselves. Every other value, negative ones included, maps to 4, the custom
   * type.
   */
  public static int periodToType(int period) {

    switch (period) {

      case 0:
        return 0;

      case 1:
        return 1;

      case 2:
        return 2;

      case 3:
        return 3;
    }

    return 4;
  }

  private static class PeriodItem {

    /**
     * Resource ids for the plain icon, the icon used on tablets and in the picker row, and the
     * display name.
     */
    public final int iconRes, activeIconRes, nameRes;

    public PeriodItem(int iconResource, int activeSelectionIcon,
                      int nameResource) {

      iconRes = iconResource;
      activeIconRes = activeSelectionIcon;
      nameRes = nameResource;
    }
  }

  static {

    PERIODS = new PeriodItem[]{
            new PeriodItem(R.drawable.ic_date, R.drawable.ic_menu_period_day,
                    R.string.today),
            new PeriodItem(R.drawable.ic_period_week,
                    R.drawable.ic_menu_period_week, R.string.last_week),
            new PeriodItem(R.drawable.ic_period_month,
                    R.drawable.ic_menu_period_month, R.string.last_month),
            new PeriodItem(R.drawable.ic_period_three_months,
                    R.drawable.ic_menu_period_three_months, R.string.last_3_months),
            new PeriodItem(R.drawable.ic_period_custom,
                    R.drawable.ic_menu_period_custom, R.string.custom_period)};
  }
}
