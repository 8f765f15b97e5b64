/*
 * Shows a system notice in the chat, whose text ChatMessage.displayText builds from the message's
 * payload and subtype, the dialog and the author's name. bind stores the message and dialog and
 * renders the text at once. While the view is attached, Publisher events of type 4001 with kind 0
 * render the text again.
 */
package net.obrodex.metaaaaaaad.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.EventListener;
import net.obrodex.metaaaaaaad.terminal.Publisher;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatMessage;
import net.obrodex.metaaaaaaad.types.ChatUser;
import net.obrodex.mql5.ChatSession;

public class ChatServiceMessageView extends ChatItemView implements EventListener {
	@Override
	public void onEvent(final int kind, final int value, final Object data) {
		if (0 == kind) bindText();
	}

	private TextView textView;
	private ChatMessage message;
	private ChatDialog dialog;

	public ChatServiceMessageView(final Context context) {
		super(context);

		View.inflate(context, R.layout.record_chat_service_message, this);

		textView = (TextView) findViewById(R.id.message);

		// The notice is not clickable, so taps on the row do nothing.
		setClickable(false);

		findViews();
	}

	private void bindText() {
		if (null == message) return;

		final ChatSession session = ChatSession.getInstance();
		final ChatUser author = session.findUser(message.author);
		// An unknown author shows as "?" rather than failing.
		final String receiver = (null == author) ? "?" : author.displayText();
		final String text = ChatMessage.displayText(getResources(), message.payload, receiver, message.subType, dialog);

		textView.setText(text);
	}

	@Override
	public void bind(final ChatMessage message, final ChatMessage previous, final ChatDialog dialog) {
		super.bind(message, previous, dialog);

		this.message = message;
		this.dialog = dialog;

		bindText();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		Publisher.subscribe((short) 4001, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		Publisher.unsubscribe((short) 4001, this);

		super.onDetachedFromWindow();
	}
}
