/*
 * Shows a circular popup menu centred on a touch point, offering tool icons and the nine chart
 * timeframes. show positions the popup, sets a shared flag that onDismiss clears, and hides the
 * soft keyboard. The inner RingView draws the ring, spins it in over eleven frames, and maps
 * touches to segments by distance and angle from its centre. On release over the pressed segment
 * it passes that segment's id to the listener, then dismisses the popup.
 */
package net.obrodex.trading.ui.charts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import java.util.ArrayList;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.common.ui.FontUtils;
import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.Terminal;
import net.obrodex.metaaaaaaad.terminal.TerminalHistory;
import net.obrodex.metatrader.tools.NumberFormatter;
import net.obrodex.metaaaaaaad.types.ChartColorInfo;
import net.obrodex.metaaaaaaad.ui.common.MetaTraderBaseActivity;

public class RingMenuPopup extends PopupWindow implements
		PopupWindow.OnDismissListener {
	/**
	 * Shared by all instances: any show sets it and any dismiss clears it.
	 */
	private static boolean ringShowing = false;
	private Activity activity = null;
	PeriodSelectListener listener = null;

	public RingMenuPopup(final Activity activity) {
		super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		setFocusable(true);
		setOutsideTouchable(true);

		setContentView(new RingView(activity));
		setAnimationStyle(0);
		setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
		setOnDismissListener(this);
		this.activity = activity;
	}

	static boolean isRingShowing() {
		return ringShowing;
	}

	public void setListener(final PeriodSelectListener listener) {
		this.listener = listener;
	}

	public void show(final Resources res, final View view, final float clickX,
			final float clickY) {
		ringShowing = true;
		// place the ring centered around the touch point
		final int mx = (int) (clickX - ((res == null) ? 0 : DisplayUtils
				.dpToPx(120f, res)));
		final int my = (int) (clickY - view.getHeight() - (res != null ? DisplayUtils
				.dpToPx(120f, res) : 0));
		// The popup is displayed only through a MetaTraderBaseActivity; for other activities
		// nothing is shown.
		if (activity instanceof MetaTraderBaseActivity) {
			((MetaTraderBaseActivity) activity).showPopupWindow(this, view, mx,
					my);
		}

		// HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED.
		final InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onDismiss() {
		ringShowing = false;
	}

	private static class RingItem {
		final String label;
		final Drawable icon;
		final int id;

		public RingItem(final String label, final Drawable icon, final int id) {
			this.label = label;
			this.icon = icon;
			this.id = id;
		}
	}

	/**
	 * Receives the chosen RingItem's id, a resource id such as R.id.submenu_period_h1 or
	 * R.id.menu_cross, not a period in minutes.
	 */
	interface PeriodSelectListener {
		public void onPeriodSelected(final int period);
	}

	private class RingView extends View {
		private boolean darkTheme = false;
		private int startAngle = 0;
		/**
		 * The constructor sets startAngle to 180 + 11 × 8 = 268, so after 11 frames of −8 the ring
		 * rests at 180; drawing and hit testing both use startAngle.
		 */
		private int animFrames = 11;
		private final Paint ringPaint;
		private final RectF bounds;
		private final ArrayList<RingItem> items;
		private int pressedIndex = -1;
		private final Handler handler;
		private final Runnable animator;	
		private final Paint textPaint;
		private final Rect textBounds;
		/**
		 * Id of the period matching the terminal's current timeframe, or -1 when none matches;
		 * that label is drawn in the selected colour.
		 */
		private int selectedPeriodId = -1;

		public RingView(final Context context) {
			super(context);
			startAngle = 180 - animFrames * -8;
			ringPaint = new Paint();
			bounds = new RectF();
			textPaint = new Paint();
			textPaint.setTypeface(FontUtils.getTypeface(1, context));
			textBounds = new Rect();
			ringPaint.setAntiAlias(true);

			darkTheme = false;
			final TerminalHistory terminal = Terminal.getCurrent();
			final ChartColorInfo info = terminal == null ? null : terminal
					.historyChartGetCurrentColors();

			// Dark chart schemes (type 1 or 3) switch to white icons and dark ring colours, except
			// in legacy display mode.
			if (info != null && !DisplayUtils.isLegacyMode()) {
				darkTheme = info.type == 1 || info.type == 3;
			}
			items = new ArrayList<RingItem>();
			final Resources res = getResources();
			// Icons come first, so with resources the ring has 12 items (0–2 icons, 3–11 periods);
			// without them only the 9 labels remain.
			if (res != null) {
				if (darkTheme) {
					items.add(new RingItem(null, res
							.getDrawable(R.drawable.ic_indicator_white),
							R.id.menu_indicators));
					items.add(new RingItem(null, res
							.getDrawable(R.drawable.ic_cross_white),
							R.id.menu_cross));
					items.add(new RingItem(null, res
							.getDrawable(R.drawable.ic_objects_white),
							R.id.menu_objects));
				} else {
					items.add(new RingItem(null, res
							.getDrawable(R.drawable.ic_chart_indicator),
							R.id.menu_indicators));
					items.add(new RingItem(null, res
							.getDrawable(R.drawable.ic_chart_cross),
							R.id.menu_cross));
					items.add(new RingItem(null, res
							.getDrawable(R.drawable.ic_objects_normal),
							R.id.menu_objects));
				}
			}
			items.add(new RingItem(NumberFormatter.formatPeriod(1), null, R.id.submenu_period_m1));
			items.add(new RingItem(NumberFormatter.formatPeriod(5), null, R.id.submenu_period_m5));
			items.add(new RingItem(NumberFormatter.formatPeriod(15), null, R.id.submenu_period_m15));
			items.add(new RingItem(NumberFormatter.formatPeriod(30), null, R.id.submenu_period_m30));
			items.add(new RingItem(NumberFormatter.formatPeriod(60), null, R.id.submenu_period_h1));
			items.add(new RingItem(NumberFormatter.formatPeriod(240), null, R.id.submenu_period_h4));
			items.add(new RingItem(NumberFormatter.formatPeriod(1440), null, R.id.submenu_period_d1));
			items.add(new RingItem(NumberFormatter.formatPeriod(10080), null, R.id.submenu_period_w1));
			items.add(new RingItem(NumberFormatter.formatPeriod(43200), null, R.id.submenu_period_mn));
			if (terminal != null) {
				// The history index is compared with minute values; any other value leaves no
				// label highlighted.
				switch (terminal.getHistoryIndex()) {
				case 1:
					selectedPeriodId = R.id.submenu_period_m1;
					break;
				case 5:
					selectedPeriodId = R.id.submenu_period_m5;
					break;
				case 15:
					selectedPeriodId = R.id.submenu_period_m15;
					break;
				case 30:
					selectedPeriodId = R.id.submenu_period_m30;
					break;
				case 60:
					selectedPeriodId = R.id.submenu_period_h1;
					break;
				case 240:
					selectedPeriodId = R.id.submenu_period_h4;
					break;
				case 1440:
					selectedPeriodId = R.id.submenu_period_d1;
					break;
				case 10080:
					selectedPeriodId = R.id.submenu_period_w1;
					break;
				case 43200:
					selectedPeriodId = R.id.submenu_period_mn;
					break;
				}
			}
			handler = new Handler();
			// short spin-in animation: rotate the ring each frame
			animator = new Runnable() {
				@Override
				public void run() {
					invalidate();

					startAngle -= 8;
					animFrames--;
					if (animFrames > 0) {
						handler.postDelayed(this, 16);
					}
				}
			};
			handler.postDelayed(animator, 16);
		}

		// returns the index of the ring segment under the point, or -1
		private int itemAt(final double x, final double y) {
			// The hit band is 70–120 dp from the view centre, the same band the 50 dp stroke
			// covers.
			final double cx = x - (getWidth() / 2), cy = y - (getHeight() / 2);
			final double r = Math.sqrt(cx * cx + cy * cy);
			final Resources res = getResources();
			if (res == null) {
				return -1;
			}
			if (r < DisplayUtils.dpToPx(70f, res)
					|| r > DisplayUtils.dpToPx(120f, res)
					|| items.size() == 0) {
				return -1;
			}
			final int angle = 360 / items.size();
			// Adding 90 to atan2's degrees makes 0 point straight up and grow clockwise. With 12
			// items the integer width is 30; at startAngle 180 a touch straight above the centre
			// gives 0 + 180 + 30 = 210, 210 / 30 = 7, the H1 label.
			final int rotated = (int) (Math.atan2(cy, cx) * 180 / Math.PI + 90)
					+ startAngle + angle;
			int index = (rotated / angle) % items.size();
			// Java's % keeps the sign of rotated, so negative results are moved into range.
			if (index < 0) {
				index += items.size();
			}
			return index;
		}

		@Override
		protected void onDraw(final Canvas canvas) {
			final Terminal terminal = Terminal.getCurrent();
			final Resources res = getResources();
			if (res == null || terminal == null)
				return;
			final int bgColor = res
					.getColor(darkTheme ? R.color.ring_menu_background_dark
							: R.color.ring_menu_background);
			final int selectColor = res
					.getColor(darkTheme ? R.color.ring_menu_background_pressed_dark
							: R.color.ring_menu_background_pressed);
			final int itemDefColor = res
					.getColor(darkTheme ? R.color.ring_menu_item_default_dark
							: R.color.ring_menu_item_default);
			final int itemSelColor = res
					.getColor(darkTheme ? R.color.ring_menu_item_selected_dark
							: R.color.ring_menu_item_selected);
			// The stroke is centred on bounds inset by half its width, so the band spans 70–120 dp
			// from the centre with its middle at 95 dp.
			final int strokeWidth = (int) DisplayUtils.dpToPx(50f, res);
			// The extra half segment puts each label in the middle of its segment.
			final int offset = startAngle + (180 / items.size());
			bounds.set(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2,
					getHeight() - strokeWidth / 2);
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setColor(bgColor);
			ringPaint.setStrokeWidth(strokeWidth);
			if (pressedIndex >= 0) {
				final float angle = 360f / items.size();

				// Converts to drawArc's frame, where 0° is 3 o'clock: for index 7 of 12 at
				// startAngle 180, 210 − 180 − 90 − 30 = −90, so the 30° highlight starts straight
				// up, the sector itemAt maps to 7.
				final float pressedStart = (pressedIndex * angle)
						- startAngle - 90 - (360 / items.size());
				canvas.drawOval(bounds, ringPaint);

				ringPaint.setColor(selectColor);
				canvas.drawArc(bounds, pressedStart, angle, false, ringPaint);
			} else {
				canvas.drawOval(bounds, ringPaint);
			}
			textPaint.setTextSize(DisplayUtils.dpToPx(16f, res));
			for (int i = 0; i < items.size(); i++) {
				final float angle = ((360f * i) / items.size()) - offset;
				final RingItem item = items.get(i);
				if (item == null)
					continue;
				final String text = item.label;
				if (text != null) {
					if (selectedPeriodId == item.id) {
						textPaint.setColor(itemSelColor);
					} else {
						textPaint.setColor(itemDefColor);
					}
					// Each label is drawn level at the top of a canvas rotated about the centre,
					// and restore undoes the rotation.
					canvas.save();
					canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
					textPaint.getTextBounds(text, 0, text.length(), textBounds);
					// A baseline at half of 50 dp plus the text height puts the label roughly
					// mid-band.
					final int baselineY = (int) ((DisplayUtils.dpToPx(50f, res)
							+ textBounds.bottom - textBounds.top) / 2);
					canvas.drawText(
							text,
							(getWidth() - (textBounds.right - textBounds.left)) / 2, baselineY,
							textPaint);
					canvas.restore();
				} else if (item.icon != null) {
					// Subtracting 90 converts to the trig convention where 0 is 3 o'clock, placing
					// the icon centre 95 dp out on the segment's middle.
					final double radians = Math.PI * (angle - 90) / 180;
					final double r = DisplayUtils.dpToPx(95f, res);
					final int iconX = getWidth() / 2 + (int) (r * Math.cos(radians));
					final int iconY = getHeight() / 2 + (int) (r * Math.sin(radians));
					final int size = (int) DisplayUtils.dpToPx(32f, res);
					// Using size − size / 2 for the far edges keeps the box exactly size pixels
					// across even when size is odd.
					item.icon.setBounds(iconX - size / 2, iconY - size / 2, iconX
							+ size - size / 2, iconY + size - size / 2);
					item.icon.draw(canvas);
				}
			}
		}

		@Override
		protected void onMeasure(final int widthMeasureSpec,
				final int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			final int height = MeasureSpec.getSize(heightMeasureSpec);
			// The smaller spec size survives only when resources are missing; otherwise the view
			// is a fixed 240 dp square.
			width = width < height ? width : height;
			final Resources res = getResources();
			if (res != null)
				width = (int) DisplayUtils.dpToPx(240f, res);
			setMeasuredDimension(width, width);
		}

		@Override
		public boolean onTouchEvent(final MotionEvent e) {
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pressedIndex = itemAt(e.getX(), e.getY());
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				// Fires only when the release lands on the segment that was pressed, so sliding
				// off cancels the choice; any release closes the popup.
				if (listener != null && pressedIndex == itemAt(e.getX(), e.getY())) {
					if (pressedIndex >= 0 && pressedIndex < items.size()) {
						final RingItem item = items.get(pressedIndex);
						if (item != null) {
							listener.onPeriodSelected(item.id);
						}
					}
				}
				pressedIndex = -1;
				dismiss();
				break;
			// A cancelled gesture clears the highlight but leaves the popup open.
			case MotionEvent.ACTION_CANCEL:
				pressedIndex = -1;
				invalidate();
			}
			// Consuming every event keeps the rest of the gesture coming to this view.
			return true;
		}
	}
}
