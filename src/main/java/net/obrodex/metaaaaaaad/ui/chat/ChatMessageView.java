/*
 * Shows one text message row, either a chat message or a push message, with avatar, author name,
 * bubble, time and status. Each bind call stores its own item and clears the field for the other
 * kind, so later refreshes know which kind is shown. While attached to a window the view is
 * subscribed to Publisher events of type 4001 and rebinds itself on them. A delete checkbox, when
 * the layout has one, forwards its clicks to a listener registered by the adapter and passes the
 * whole row, so the listener can read the row's tag.
 */
package net.obrodex.metaaaaaaad.ui.chat;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.EventListener;
import net.obrodex.metaaaaaaad.terminal.Publisher;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatMessage;
import net.obrodex.metaaaaaaad.types.ChatUser;
import net.obrodex.metaaaaaaad.types.PushMessage;
import net.obrodex.metaaaaaaad.ui.chat.controls.ChatText;
import net.obrodex.mql5.ChatSession;

public class ChatMessageView extends ChatItemView implements EventListener {
	@Override
	public void onEvent(final int kind, final int value, final Object data) {
		// Event 2 refreshes the avatar only, event 1 reloads the dialog and the whole message
		if (2 == kind) {
			// There is nothing to refresh for a push message or an unbound view, since message is
			// null then.
			if (null == this.message) return;
			
			final boolean isFirst = ChatItemView.isFirstInGroup(dialog, this.message, previousMessage);
			
			ChatItemView.bindAvatar(getContext(), userIcon, this.message, dialog, isFirst);
		} else if (1 == kind) {
			// The dialog is reloaded so that the name rules and seen state use current data.
			if (null != dialog) dialog = ChatSession.getInstance().findDialog(dialog.id);
			if (null != this.message) bindMessage();
		}
	}
	
	private View container;
	private ImageView userIcon;
	private CheckBox deleteCheckBox;
	private TextView nameView;
	private ChatText messageText;

	private ChatMessage message;
	private ChatMessage previousMessage;
	private ChatDialog dialog;
	
	private PushMessage pushMessage;
	private PushMessage previousPushMessage;
	
	public ChatMessageView(final Context context) {
		super(context);
		
		View.inflate(context, R.layout.record_chat_message, this);
		findViews();
	}
	
	@Override
	public void bind(final PushMessage item, final PushMessage previous, final ChatDialog dialog) {
		super.bind(item, previous, dialog);
		
		// Clearing message stops kind 1 and kind 2 events from rebinding a chat message over this
		// push message.
		message = null;
		pushMessage = item;
		previousPushMessage = previous;
		this.dialog = dialog;
		
		if (null != item) bindPushMessage();
	}
	
	private void bindPushMessage() {
		final Resources resources = getResources();
		// Day numbers come from integer division of millisecond times, so days are counted from
		// the epoch in UTC. Example: 86,399,999 and 86,400,000 give days 0 and 1, so a new day
		// starts. A missing previous message also counts as a new day.
		final boolean isPreviousDifferentDay = previousPushMessage == null ||
				previousPushMessage.time / DateUtils.DAY_IN_MILLIS != pushMessage.time / DateUtils.DAY_IN_MILLIS;
				
		setMessageText(messageText, pushMessage.payload, true);

		// Setting time
		messageText.setTime(formatTime(pushMessage.time));
		
		// Background
		if (null != container && resources != null) {
			// Push messages use the friend colours, with a right arrow only on the first message
			// of a day.
			container.setBackgroundDrawable(new ChatAdapter.BubbleDrawable(resources.getColor(R.color.chat_friend_message),
					resources.getColor(R.color.chat_friend_border), false, isPreviousDifferentDay));
		}
		
		// Push messages never show an avatar; the sender appears in nameView instead.
		userIcon.setVisibility(GONE);
		
		if (null != nameView) {
			nameView.setVisibility(VISIBLE);
			nameView.setText(pushMessage.by);
		}
	}

	@Override
	public void bind(final ChatMessage item, final ChatMessage previous, final ChatDialog dialog) {
		super.bind(item, previous, dialog);

		// Clearing pushMessage mirrors what bind does for push messages.
		pushMessage = null;
		message = item;
		previousMessage = previous;
		this.dialog = dialog;

		if (null != item) bindMessage();
	}

	private void bindMessage() {
		final ChatSession session = ChatSession.getInstance();
		// A message counts as the user's own when its author equals the session's current user id.
		final boolean isMyMessage = message.author == session.getCurrentUserId();
		final boolean isFirst = ChatItemView.isFirstInGroup(dialog, message, previousMessage);
		
		ChatItemView.bindAvatar(getContext(), userIcon, message, dialog, isFirst);
		
		final ChatUser author = session.findUser(message.author);
		final String authorName = (null == author) ? null : author.displayText();
		
		if (null != nameView) {
			// In a channel where the user is not a moderator, the channel's name is shown. In any
			// other non-private dialog the author's name is shown, and in a private or missing
			// dialog no name appears. In the first two cases the name is hidden on the user's own
			// messages and coloured with the first colour that generateAvatar derives from the
			// shown text.
			if ((null != dialog) && (ChatDialog.CHANNEL == dialog.type) && (!dialog.hasPermissionModerator())) {
				final int[] nameColors = ChatUser.generateAvatar(dialog.displayText());
				
				nameView.setVisibility(isMyMessage ? GONE : VISIBLE);
				nameView.setText(dialog.displayText());
				nameView.setTextColor(nameColors[0]);
			} else if ((null != dialog) && (ChatDialog.PRIVATE != dialog.type)) {
				final int[] nameColors = ChatUser.generateAvatar(authorName);
				
				nameView.setVisibility(isMyMessage ? GONE : VISIBLE);
				nameView.setText(authorName);
				nameView.setTextColor(nameColors[0]);
			} else {
				nameView.setVisibility(GONE);
			}
		}

		setMessageText(messageText, message.payload, true);

		// Setting time
		messageText.setTime(formatTime(message.time));
		messageText.setSeen(isSeen(message, dialog));
		
		// Status gets the same grouping flag as the avatar.
		bindStatus(message, isFirst);
	}

	@Override
	protected void findViews() {
		super.findViews();
		
		nameView = (TextView) findViewById(R.id.title_name);
		messageText = (ChatText) findViewById(R.id.message);
		container = findViewById(R.id.container);
		userIcon = (ImageView) findViewById(R.id.user_icon);
		deleteCheckBox = (CheckBox) findViewById(R.id.delete_checkbox);
		
		// The checkbox is optional in the layout, so its listener is attached only when it exists.
		if (deleteCheckBox != null)
			deleteCheckBox.setOnClickListener(forwardingClickListener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Subscribing only while attached keeps detached rows from receiving events; the
		// unsubscribe runs before the detach is passed on.
		Publisher.subscribe((short) 4001, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		Publisher.unsubscribe((short) 4001, this);
		
		super.onDetachedFromWindow();
	}
	
	public void setDeleteMode(int visibility, boolean checked) {
		if (deleteCheckBox != null) {
			deleteCheckBox.setVisibility(visibility);
			deleteCheckBox.setChecked(checked);
		}
	}
	
	public void setOnDeleteListener(OnClickListener listener) {
		// Held weakly, so the row does not keep the listener alive; once it is collected, clicks
		// are ignored.
		deleteListener = new WeakReference<View.OnClickListener>(listener);
	}
    private WeakReference<View.OnClickListener> deleteListener;
	
    private OnClickListener forwardingClickListener = new OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		// The row itself, not the checkbox, is passed on, so the listener reads the row's tag.
    		OnClickListener listener = deleteListener == null ? null : deleteListener.get();
    		if (listener != null)
    			listener.onClick(ChatMessageView.this);
    	}
    };
}
