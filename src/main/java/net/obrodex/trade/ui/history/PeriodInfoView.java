/*
 * A panel that inflates the period info layout into itself and fills it from the terminal's trade
 * history summary. bindRecord asks the terminal to fill a reused info record. It shows profit,
 * credit, deposit and withdrawal lines only when their value is non-zero, and always writes the
 * balance. When there is no terminal or the fill fails, it returns false and leaves the views as
 * they were.
 */
package net.obrodex.trade.ui.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.Terminal;
import net.obrodex.metaaaaaaad.terminal.TerminalTrade;
import net.obrodex.metatrader.tools.NumberFormatter;
import net.obrodex.metaaaaaaad.types.HistoryInfoRecord;

public class PeriodInfoView extends FrameLayout {

  /**
   * Reused on every bind, with the terminal writing into it.
   */
  private HistoryInfoRecord info = new HistoryInfoRecord();
  private int upColor, downColor;

  public PeriodInfoView(Context context) {
    super(context);

    initViews();
  }

  private void initViews() {

    ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.control_history_period_info, this);

    Resources r = getResources();

    // The colours are resolved once at construction and applied on each bind.
    upColor = r.getColor(R.color.color_direction_up);
    downColor = r.getColor(R.color.color_direction_down);
  }

  public boolean bindRecord() {

    final TerminalTrade terminal = Terminal.getInstance();

    if (terminal == null)
      return false;

    if (!terminal.tradeHistoryInfo(info))
      return false;

    final View profitLine = findViewById(R.id.profit_line);

    // A zero value hides the whole line. A negative profit gets the down colour, and anything else
    // gets the up colour.
    if (info.profit != 0.0f) {

      TextView profit = ((TextView) findViewById(R.id.profit));

      if (profit != null) {

        profit.setText(NumberFormatter.formatMoney(info.profit, info.digits));

        if (info.profit < 0.0f)
          profit.setTextColor(downColor);
        else
          profit.setTextColor(upColor);
      }

      profitLine.setVisibility(VISIBLE);
    } else
      profitLine.setVisibility(GONE);

    View creditLine = findViewById(R.id.credit_line);

    if (info.credit != 0.0f) {

      TextView credit = ((TextView) findViewById(R.id.credit));

      if (credit != null)
        credit.setText(NumberFormatter.formatMoney(info.credit, info.digits));

      creditLine.setVisibility(VISIBLE);
    } else
      creditLine.setVisibility(GONE);

    View depositLine = findViewById(R.id.deposit_line);

    if (info.deposit != 0.0f) {

      TextView deposit = ((TextView) findViewById(R.id.deposit));

      if (deposit != null)
        deposit.setText(NumberFormatter.formatMoney(info.deposit, info.digits));

      depositLine.setVisibility(VISIBLE);
    } else
      depositLine.setVisibility(GONE);

    View withdrawalLine = findViewById(R.id.withdrawal_line);

    if (info.withdrawal != 0.0f) {

      TextView withdrawal = ((TextView) findViewById(R.id.withdrawal));

      if (withdrawal != null)
        withdrawal.setText(NumberFormatter.formatMoney(info.withdrawal, info.digits));

      withdrawalLine.setVisibility(VISIBLE);
    } else
      withdrawalLine.setVisibility(GONE);

    // The balance is written even when zero, since it has no line to hide.
    TextView balance = ((TextView) findViewById(R.id.balance));

    if (balance != null)
      balance.setText(NumberFormatter.formatMoney(info.balance, info.digits));

    return true;
  }
}
