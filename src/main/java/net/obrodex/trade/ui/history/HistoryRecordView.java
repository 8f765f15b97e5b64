/*
 * Draws one row of the trade history list, reusing the parent row view's drawing steps and
 * changing them by the record type read from the view tag. The background step paints a thin left
 * stripe whose colour shows whether price is within one point of the target or the stop. Types 2
 * to 5 draw no profit text. Types 6 and above draw their comment in place of the symbol and skip
 * the details. After the parent draws, every row with a record also gets its time at the top
 * right. Each method reads the record from getTag, so the tag must be set before drawing.
 */
package net.obrodex.trade.ui.history;

import android.content.Context;
import android.graphics.Canvas;

import net.obrodex.common.ui.FontUtils;
import net.obrodex.metatrader.tools.NumberFormatter;
import net.obrodex.metaaaaaaad.types.TradeRecord;
import net.obrodex.metaaaaaaad.ui.trade.TradeRecordView;

public class HistoryRecordView extends TradeRecordView {

  public HistoryRecordView(Context context) {
    super(context);
  }

  @Override
  protected void drawBackground(Canvas canvas) {

    // The whole row is filled first, so a row with no record, or with digits out of range, still
    // gets its background but no stripe.
    canvas.drawColor(backgroundColors.getColorForState(getDrawableState(),
            backgroundColors.getDefaultColor()));

    TradeRecord record = (TradeRecord) getTag();

    // Only digits 0 to 5 reach the stripe code, which keeps the point size between 1 and 0.00001.
    if (record == null || record.digits < 0 || record.digits > 5)
      return;

    double point = Math.pow(10.0, -record.digits);
    // 1000 is a distance far larger than any point, so a side with no level set never picks a
    // stripe colour.
    double stopDistance = 1000.0f;
    double targetDistance = 1000.0f;

    // A distance within one point colours the side stripe.
    switch (record.type) {

      // A stop or target of zero or less counts as unset and keeps the far distance. Both
      // distances are positive while price sits between stop and target.
      case 0:

        if (record.stopLoss > 0.0f)
          stopDistance = record.currentPrice - record.stopLoss;

        if (record.takeProfit > 0.0f)
          targetDistance = record.takeProfit - record.currentPrice;
        break;

      case 1:

        // Mirrors type 0. Example: price 1.2000 with stop 1.2000 gives a stop distance of 0, which
        // picks the stop colour when the target is not also near.
        if (record.stopLoss > 0.0f)
          stopDistance = record.stopLoss - record.currentPrice;

        if (record.takeProfit > 0.0f)
          targetDistance = record.currentPrice - record.takeProfit;
        break;

      // These types measure current against open price, into targetDistance only.
      case 2:
      case 5:
        targetDistance = record.currentPrice - record.openPrice;
        break;

      case 3:
      case 4:
        targetDistance = record.openPrice - record.currentPrice;
        break;
    }

    // The target is checked first, so it wins when both are within one point. Example: digits 2
    // gives a point of 0.01. Type 0 at price 1.235 with target 1.24 gives a target distance of
    // 0.005, so the target colour.
    if (targetDistance <= point) {


      if (record.isMarked())
        paint.setColor(targetMarkedColor);
      else
        paint.setColor(targetColor);
    } else if (stopDistance <= point) {

      if (record.isMarked())
        paint.setColor(stopMarkedColor);
      else
        paint.setColor(stopColor);
    } else
      paint.setColor(backgroundColors.getDefaultColor());

    // The stripe is 4 density units wide and runs the full height. It is drawn even with the
    // default colour, which blends it into the background.
    canvas.drawRect(0, 0, density * 4.0f,
            canvas.getHeight(), paint);
  }

  @Override
  protected void drawPrice(String format, int color, Canvas canvas) {

    if (format == null || canvas == null)
      return;

    paint.setColor(color);
    paint.setTypeface(FontUtils.getTypeface(3, getContext()));
    paint.setTextSize(density * 13.0f);

    float w = paint.measureText(format);
    // Text is right-aligned. Example: width 400, text 60, padding 10 gives x 330, on the bottom
    // baseline.
    float x = getMeasuredWidth() - (w + padding);
    float y = rowHeight - bottomPadding;

    canvas.drawText(format, x, y, paint);
  }

  @Override
  protected void drawDetails(String format, Canvas canvas) {

    TradeRecord record = (TradeRecord) getTag();

    if (record != null) {

      // Types 6 and above draw no details line. A missing record still falls through to the
      // parent.
      if (record.type >= 6)
        return;
    }

    super.drawDetails(format, canvas);
  }

  @Override
  protected void drawProfit(String format, int color, Canvas canvas) {

    TradeRecord record = (TradeRecord) getTag();

    if (record != null) {

      // Types 2 to 5 draw no profit text.
      if (record.type > 1 &&
              record.type < 6)
        return;
    }

    paint.setColor(color);
    paint.setTextSize(density * 18.0f);
    paint.setTypeface(FontUtils.getTypeface(3, getContext()));

    float w = paint.measureText(format);
    float x = getMeasuredWidth() - w - padding;
    // Centres the text vertically. Example: rowHeight 60, ascent -19, descent 5 gives a text
    // height of 24, then (60 - 24) / 2 = 18, and subtracting the negative ascent gives a baseline
    // of 37.
    float y = rowHeight - (paint.descent() - paint.ascent());

    y /= 2.0f;

    y -= paint.ascent();
    canvas.drawText(format, x, y, paint);
  }

  @Override
  protected float drawSymbol(String text, Canvas canvas) {

    TradeRecord record = (TradeRecord) getTag();

    // Types above 5 show their comment where the symbol would go.
    if (record != null && record.type > 5)
      return super.drawSymbol(record.getComment(), canvas);

    return super.drawSymbol(text, canvas);
  }

  @Override
  protected void onDraw(Canvas canvas) {

    // The parent draws first, so the time is painted over its content.
    super.onDraw(canvas);

    TradeRecord record = (TradeRecord) getTag();

    if (record == null)
      return;

    drawComment(NumberFormatter.formatDateTime(record.time), canvas);
  }

  protected void drawComment(String text, Canvas canvas) {

    if (text == null || canvas == null)
      return;

    paint.setColor(commentColor);
    paint.setTypeface(FontUtils.getTypeface(2, getContext()));
    paint.setTextSize(density * 13.0f);

    float w = paint.measureText(text);

    // Right-aligned on the top baseline, mirroring drawPrice at the bottom.
    canvas.drawText(text, getMeasuredWidth() - (padding + w), topBaseline, paint);
  }
}
