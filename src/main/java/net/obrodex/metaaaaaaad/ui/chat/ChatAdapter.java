/*
 * Feeds a ListView with the messages of one chat dialog held by the ChatSession singleton, picking
 * one of five row kinds per item and binding it. The adapter keeps only the dialog and a cached
 * message count, and fetches each item from the session by index on demand. notifyDataSetChanged
 * must therefore run after the session changes, so that both the dialog and the count are
 * refreshed. getView builds the row through createView, binds highlighting against the item at the
 * index before it, and tags the row with its data, which onClick later reads. The nested
 * BubbleDrawable paints the rounded message background, and two Linkify filters tune link
 * detection.
 */
package net.obrodex.metaaaaaaad.ui.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.regex.Matcher;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatMessage;
import net.obrodex.metaaaaaaad.types.PushMessage;
import net.obrodex.metaaaaaaad.ui.common.MetaTraderBaseActivity;
import net.obrodex.mql5.ChatSession;

public class ChatAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Ids of rows ticked for deletion, shared with the caller; read when binding checkboxes and
	 * toggled in onClick only while selection mode is on.
	 */
	protected final HashSet<Long> checkedIds;
	private final Context context;
	/**
	 * Cached copy of the session's message count for the dialog; getCount returns it, so it
	 * changes only in the constructor and in notifyDataSetChanged.
	 */
	private int itemCount = 0;
	private ChatDialog dialog;
	/**
	 * Id of the message to highlight; 0 means none, which is what clearHighlight sets.
	 */
	private long highlightId = 0;

	public ChatAdapter(final ChatDialog dialog, final HashSet<Long> checkedIds, final Context context) {
		this.context = context;
		this.dialog = dialog;
		this.checkedIds = checkedIds;

		final ChatSession session = ChatSession.getInstance();

		// The count stays 0 when there is no dialog or no session, giving an empty list.
		itemCount = ((null != this.dialog) && (null != session)) ? (int) session.getMessageCount(this.dialog.id) : 0;
	}

	private View createFileView(final int position, final View convertView, final ViewGroup parent) {
		final ChatFileView view = (convertView instanceof ChatFileView) ? (ChatFileView) convertView
				: new ChatFileView(parent.getContext());
		// Each bound row receives its own item plus the item at the next index, which bindItem
		// takes as the neighbouring message.
		final Object previous = getItemAt(position + 1, true);
		final Object data = getItemAt(position, true);

		view.bindItem(data, previous, dialog);
		view.setupSize(parent);

		return view;
	}

	private View createImageView(final int position, final View convertView, final ViewGroup parent) {
		final ChatImageView view = (convertView instanceof ChatImageView) ? (ChatImageView) convertView
				: new ChatImageView(parent.getContext());
		final Object previous = getItemAt(position + 1, true);
		final Object data = getItemAt(position, true);

		view.bindItem(data, previous, dialog);
		view.setupSize(parent);

		return view;
	}

	/**
	 * Separator rows carry no item data, so a recycled separator is returned unchanged.
	 */
	private View createSeparatorView(final int position, final View convertView, final ViewGroup parent) {
		return (convertView instanceof ChatSeparatorView) ? convertView : new ChatSeparatorView(
				parent.getContext());
	}

	private View createMessageView(final int position, final View convertView, final ViewGroup parent) {
		final ChatMessageView view = (convertView instanceof ChatMessageView) ? (ChatMessageView) convertView
				: new ChatMessageView(parent.getContext());
		final Object previous = getItemAt(position + 1, true);
		final Object data = getItemAt(position, true);

		view.bindItem(data, previous, dialog);
		// Only message rows also get the delete checkbox state, keyed by the id from getItemId.
		bindDeleteCheckBox(view, getItemId(position));
		view.setupSize(parent);

		return view;
	}

	private View createServiceView(final int position, final View convertView, final ViewGroup parent) {
		final ChatServiceMessageView view = (convertView instanceof ChatServiceMessageView) ? (ChatServiceMessageView) convertView
				: new ChatServiceMessageView(parent.getContext());
		final Object previous = getItemAt(position + 1, true);
		final Object data = getItemAt(position, true);

		view.bindItem(data, previous, dialog);
		view.setupSize(parent);

		return view;
	}
	
	private void bindDeleteCheckBox(ChatMessageView view, long id)
	{
		// The checkbox is shown, ticked from checkedIds, only in selection mode; otherwise it is
		// removed from layout and unticked.
		if (isSelectionMode() && (checkedIds != null)) {
			view.setDeleteMode(View.VISIBLE, checkedIds.contains(id));
		} else {
			view.setDeleteMode(View.GONE, false);
		}
		
		view.setTag(id);
		// Checkbox clicks reach this adapter's onClick; the view holds the adapter only weakly.
		view.setOnDeleteListener(this);
	}
	
	public void clearHighlight() {
		setHighlightedId(0);
	}

	protected Object getItemAt(final int position, final boolean trip) {
		final ChatSession session = ChatSession.getInstance();

		// Out-of-range indices, such as -1 before the first row or the count after the last row,
		// yield null instead of an error. The count is asked from the session on each call, not
		// taken from itemCount.
		return ((0 <= position) && (position < session.getMessageCount(dialog.id))) ? session.getMessageAt(dialog.id,
				position) : null;
	}

	public View createView(final int position, final View convertView, final ViewGroup parent) {
		final int type = getItemViewType(position);

		// View types: 0 message, 1 file, 2 image, 3 service message, 4 day separator
		if (type == 0) return createMessageView(position, convertView, parent);
		if (type == 3) return createServiceView(position, convertView, parent);
		if (type == 2) return createImageView(position, convertView, parent);
		if (type == 4) return createSeparatorView(position, convertView, parent);

		// Any other type, in practice 1, falls through to a file row.
		return createFileView(position, convertView, parent);
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(final int position) {
		return getItemAt(position, false);
	}

	@Override
	public long getItemId(final int position) {
		final Object data = getItem(position);

		// Chat and push messages report their own id; anything else, including null past the end,
		// gets 0.
		return (data instanceof ChatMessage) ? ((ChatMessage) data).id : ((data instanceof PushMessage) ? ((PushMessage) data).id : 0);
	}

	@Override
	public int getItemViewType(final int position) {
		final Object data = getItemAt(position, false);

		if (data instanceof ChatMessage) {
			final ChatMessage message = (ChatMessage) data;

			// Order matters: an image is checked before a file, and a service message becomes a
			// separator only when its subType is SEPARATOR. Items that are not chat messages, such
			// as push messages, are shown as plain message rows (type 0).
			if (message.isImage()) return 2;
			if (message.isFile()) return 1;

			if (message.isService())
				return (message.subType == ChatMessage.SEPARATOR) ? 4
						: 3;
		}

		return 0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// The cast holds because every row class that createView builds extends ChatItemView.
		final ChatItemView view = (ChatItemView) createView(position, convertView, parent);
		final Object previousData = getItemAt(position - 1, true);
		final Object data = getItemAt(position, true);

		view.bindHighlighted(previousData, data, highlightId);
		// This tag replaces the id set by bindDeleteCheckBox with the data object, and onClick
		// reads it.
		view.setTag(data);

		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the five values getItemViewType returns, 0 to 4, so that ListView keeps a
		// recycle pool for each type.
		return 5;
	}

	public void setHighlightedId(final long id) {
		highlightId = id;
	}

	@Override
	public void notifyDataSetChanged() {
		final ChatSession session = ChatSession.getInstance();
		// Reloads the dialog from the session by id; if the session no longer finds it, the old
		// object is kept.
		final ChatDialog current = (null == dialog) ? null : session.findDialog(dialog.id);

		if (null != current) dialog = current;

		// The count is refreshed before super so that observers see the new size.
		itemCount = (null == dialog) ? 0 : (int) session.getMessageCount(dialog.id);

		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(final View view) {
		final Object payload = view.getTag();
		
		// In selection mode a push message tag toggles its id in checkedIds: a present id is
		// removed, an absent one is added.
		if (payload instanceof PushMessage) {
			PushMessage message = (PushMessage) payload;
			
			if (isSelectionMode()) {
				long id = message.id;
				
				if (checkedIds.contains(id)) {
					checkedIds.remove(id);
				} else {
					checkedIds.add(id);
				}
			}
		}
		
		// Outside selection mode a chat message is opened, but only when the context is a
		// MetaTraderBaseActivity.
		if (!isSelectionMode()) {
			if (payload instanceof ChatMessage) {
				ChatSession session = ChatSession.getInstance();
				
				if (context instanceof MetaTraderBaseActivity)
					session.openMessage((MetaTraderBaseActivity) context, (ChatMessage) payload);
			}
		}
		
		// Rebinds all rows so that checkbox states follow checkedIds.
		notifyDataSetChanged();
	}
	
	/**
	 * Subclasses may override this; here selection mode is never on, so checkboxes stay hidden and
	 * clicks only open messages.
	 */
	protected boolean isSelectionMode() {
		return false;
	}
	
	/**
	 * Draws a rounded, outlined bubble with an optional arrow at the lower left or lower right
	 * edge.
	 */
	public static class BubbleDrawable extends Drawable {
		private final Paint paint = new Paint();
		private int fillColor;
		private int strokeColor;
		private boolean hasLeftArrow;
		private boolean hasRightArrow;
		
		/**
		 * The rect and the arrow paths are static and shared by all instances; the paths are built
		 * once, and rect is overwritten at the start of every draw.
		 */
		private static final RectF rect = new RectF();
		private static final Path arrowLeftPath = new Path();
		private static final Path arrowRightPath = new Path();
		
		public BubbleDrawable(int fillColor, int strokeColor, boolean hasLeftArrow, boolean hasRightArrow){
			configure(fillColor, strokeColor, hasLeftArrow, hasRightArrow);
		}
		
		public void configure(int fillColor, int strokeColor, boolean hasLeftArrow, boolean hasRightArrow){
			this.fillColor = fillColor;
			this.strokeColor = strokeColor;
			this.hasLeftArrow = hasLeftArrow;
			this.hasRightArrow = hasRightArrow;

			// Arrow paths are built only while still empty, and later calls reuse them. Each is a
			// triangle around the origin with its tip pointing away from the bubble, so draw
			// places it by translating the canvas.
			if (arrowLeftPath.isEmpty()) {
				final float edge = DisplayUtils.dpToPx(0);
				final float mid = DisplayUtils.dpToPx(0);

				arrowLeftPath.setFillType(Path.FillType.EVEN_ODD);
				arrowLeftPath.moveTo(0, -mid);
				arrowLeftPath.lineTo(-mid - edge, 0);
				arrowLeftPath.lineTo(0, mid);
				
				arrowRightPath.setFillType(Path.FillType.EVEN_ODD);
				arrowRightPath.moveTo(0, -mid);
				arrowRightPath.lineTo(mid + edge, 0);
				arrowRightPath.lineTo(0, mid);
			}
			
			// Redraws with the new colours and arrow flags.
			invalidateSelf();
		}
		
		@Override
		public void draw(Canvas canvas)
		{
			// The radius is 8 dp and the line width 1 dp. The rect is inset by the line width on
			// every side, so the stroke, which is centred on the rect edge, stays inside the
			// bounds.
			final int radius = (int) DisplayUtils.dpToPx(8);
			final float lineWidth = DisplayUtils.dpToPx(1);
			
			// Draw background
			rect.set(lineWidth, lineWidth, getBounds().width() - lineWidth, getBounds().height() - lineWidth);
			
			paint.setColor(fillColor);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			
			// The fill pass also strokes the edge in the fill colour; the second pass then paints
			// the outline over it.
			canvas.drawRoundRect(rect, radius, radius, paint);
			
			// Draw stroke
			paint.setColor(strokeColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(lineWidth);
			canvas.drawRoundRect(rect, radius, radius, paint);
			
			// Draw arrows
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAntiAlias(true);
			
			// Arrows sit near the bottom edge, raised by twice the arrow's half-height plus the
			// line width.
			final float verticalOffset = (DisplayUtils.dpToPx(0) * 2) + lineWidth;
			
			if (hasLeftArrow) {
				canvas.save();
				// Translating inside save and restore moves the path origin to the bubble's left
				// edge without affecting later drawing.
				canvas.translate(lineWidth + 1, getBounds().height() - verticalOffset);
				
				paint.setColor(fillColor);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawPath(arrowLeftPath, paint);
				
				paint.setColor(strokeColor);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(arrowLeftPath, paint);
				
				canvas.restore();
			}
			
			if (hasRightArrow) {
				canvas.save();
				// The origin goes two line widths in from the right edge, where the right arrow
				// points outward.
				canvas.translate(getBounds().width() - lineWidth - lineWidth, getBounds().height() - verticalOffset);
				
				paint.setColor(fillColor);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				canvas.drawPath(arrowRightPath, paint);
				
				paint.setColor(strokeColor);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(arrowRightPath, paint);
				
				canvas.restore();
			}
		}

		@Override
		public void setAlpha(int a) {
			paint.setAlpha(a);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Reported as translucent because the corners outside the rounded rect are left
			// undrawn.
			return PixelFormat.TRANSLUCENT;
		}
		
	}

	/**
	 * Leaves the {@link Linkify} match unchanged, without adding a scheme prefix
	 */
	static class PassThroughUrlFilter implements Linkify.TransformFilter {
		@Override
		public String transformUrl(final Matcher match, final String url) {
			// A bare host name stays exactly as matched, with no scheme added in front.
			return url;
		}
	}

	/**
	 * Makes {@link Linkify} skip matches directly preceded by '@'
	 */
	static class MentionMatchFilter implements Linkify.MatchFilter {
		@Override
		public boolean acceptMatch(final CharSequence str, final int start, final int end) {
			// A match at index 0 has no preceding character and is kept. Example: in "@user.name"
			// a match starting at index 1 follows '@' and is dropped.
			return (start <= 0) || (str.charAt(start - 1) != '@');
		}
	}
}
