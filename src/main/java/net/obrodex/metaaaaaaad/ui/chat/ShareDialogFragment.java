/*
 * Lets the user pick a chat to share a file or text into, shown as a dialog listing the chats that
 * can receive it. The static show methods pack the content into the fragment arguments, dismiss
 * any dialog shown earlier, and keep a weak reference to the new one. onViewCreated reads the
 * arguments to fill the header and the image preview, and loads the chat list. A tap on a chat
 * dismisses the dialog, sends the content through the ChatSession and opens that chat's screen.
 */
package net.obrodex.metaaaaaaad.ui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metatrader.tools.Journal;
import net.obrodex.metatrader.tools.ScreenType;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.ui.chat.controls.ChatDialogView;
import net.obrodex.metaaaaaaad.ui.common.MetaTraderBaseActivity;
import net.obrodex.mql5.ChatSession;

public class ShareDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
	/**
	 * Held weakly so a dismissed fragment can be collected; at most one dialog opened through the
	 * show methods is tracked.
	 */
	private static WeakReference<ShareDialogFragment> currentDialog;
	private ShareTargetAdapter adapter;
	/**
	 * Set when the image preview fails to load, so the dialog closes itself on start.
	 */
	private boolean dismissOnStart = false;

	private static void dismissCurrent() {
		if (null == currentDialog) return;

		final ShareDialogFragment oldDialog = currentDialog.get();

		if (null != oldDialog) oldDialog.dismiss();

		// Cleared even when the fragment was already collected.
		currentDialog = null;
	}

	public static void showShareFile(final Uri uri, final String text, final String mime, final FragmentManager manager) {
		if (null == manager) return;

		dismissCurrent();

		final ShareDialogFragment dialog = new ShareDialogFragment();

		try {
			final Bundle args = new Bundle();

			// The mime type goes under EXTRA_MIME_TYPES, and onViewCreated reads it back to decide
			// on an image preview.
			args.putParcelable(Intent.EXTRA_STREAM, uri);
			args.putString(Intent.EXTRA_SUBJECT, text);
			args.putString(Intent.EXTRA_MIME_TYPES, mime);

			dialog.setArguments(args);
			// show commits a fragment transaction, which throws IllegalStateException after the
			// activity has saved its state; then nothing is shown and no dialog is tracked.
			dialog.show(manager, null);

			currentDialog = new WeakReference<ShareDialogFragment>(dialog);
		} catch (final IllegalStateException ex) {
			// Cannot display
		}
	}

	public static void showShareText(final String text, final String mime, final FragmentManager manager) {
		if (null == manager) return;

		dismissCurrent();

		final ShareDialogFragment dialog = new ShareDialogFragment();

		try {
			final Bundle args = new Bundle();

			args.putString(Intent.EXTRA_TEXT, text);
			// This value goes under EXTRA_SUBJECT, which onViewCreated shows as the header; with
			// no stream the image preview is hidden.
			args.putString(Intent.EXTRA_SUBJECT, mime);

			dialog.setArguments(args);
			dialog.show(manager, null);

			currentDialog = new WeakReference<ShareDialogFragment>(dialog);
		} catch (final IllegalStateException ex) {
			// Cannot display
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
		final Dialog dialog = getDialog();

		if (null != dialog) {
			// No title bar and a transparent window background, so the inflated layout supplies
			// the whole look.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			final Window window = dialog.getWindow();

			if (null != window) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// Taps outside the dialog do not close it.
			dialog.setCanceledOnTouchOutside(false);
		}

		return inflater.inflate(R.layout.fragment_shared_content, container, false);
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		final Activity activity = getActivity();
		final Bundle bundle = getArguments();
		final ChatSession session = ChatSession.getInstance();
		final String text = (null == bundle) ? null : bundle.getString(Intent.EXTRA_TEXT);
		final Uri uri = (null == bundle) ? null : (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);

		dismiss();
		
		final Object item = adapter.getItem(position);

		if (item instanceof ChatDialog) {
			final ChatDialog chat = (ChatDialog) item;

			// Text takes precedence: when both text and a file are present, only the text is sent.
			// When neither is present, the dialog closes without opening a chat.
			if (!TextUtils.isEmpty(text)) {
				session.shareText(chat, text);
			} else if (null != uri) {
				session.shareFile(chat, uri, activity);
			} else return;
			
			final Bundle extras = new Bundle();
			
			// The chosen chat's id goes to the chat screen under the key chat_id.
			extras.putLong("chat_id", chat.id);
			
			if (activity instanceof MetaTraderBaseActivity)
				((MetaTraderBaseActivity) activity).openScreen(ScreenType.CHAT, extras);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Closes the tracked dialog when onViewCreated could not load the preview.
		if (dismissOnStart) dismissCurrent();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final Bundle bundle = getArguments();
		final String mimeType = (null == bundle) ? null : bundle.getString(Intent.EXTRA_MIME_TYPES);
		final String subject = (null == bundle) ? null : bundle.getString(Intent.EXTRA_SUBJECT);
		final Uri imageUri = (null == bundle) ? null : (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
		final TextView subjectView = (TextView) view.findViewById(R.id.subject);
		final ImageView imageView = (ImageView) view.findViewById(R.id.image);

		// Setting header (hidden if there is no subject)
		if (null != subjectView) if (!TextUtils.isEmpty(subject)) subjectView.setText(subject);
		else subjectView.setVisibility(View.GONE);

		// Setting image preview
		if (null != imageView) try {
			// A preview loads only when there is a stream and an image mime type; otherwise the
			// image view is hidden. A read failure is logged, and the dialog is marked to close on
			// start.
			if ((null != imageUri) && (null != mimeType) && mimeType.startsWith("image/")) {
				imageView.setImageBitmap(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri));
			} else imageView.setVisibility(View.GONE);
		} catch (final IOException ex) {
			final String message = "Unable to share: " + ex.getMessage();
			
			Journal.log("Chat", message);
			
			dismissOnStart = true;
		}

		// The adapter is built anew each time the view is created and filled at once by its own
		// notifyDataSetChanged.
		adapter = new ShareTargetAdapter(getActivity());

		final ListView list = (ListView) view.findViewById(R.id.chats);

		if (null != list) {
			list.setAdapter(adapter);
			list.setOnItemClickListener(this);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Lists the dialogs a share can go to, taken from the session again on each
	 * notifyDataSetChanged.
	 */
	private static class ShareTargetAdapter extends BaseAdapter {
		private final Context context;
		private final List<Object> items = new ArrayList<Object>();

		public ShareTargetAdapter(final Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(final int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(final int index) {
			// Positions double as ids, since the list has no other stable key.
			return index;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// The cast holds because only ChatDialog objects are added to items.
			final ChatDialog item = (ChatDialog) getItem(position);
			
			if (convertView instanceof ChatDialogView) {
				((ChatDialogView) convertView).setData(item);
				
				return convertView;
			} else {
				final ChatDialogView view = new ChatDialogView(context);
				
				view.setData(item);
				
				return view;
			}
		}

		@Override
		public void notifyDataSetChanged() {
			final ChatSession chatSession = ChatSession.getInstance();
			final int count = chatSession.getDialogCount();

			// The list is rebuilt from scratch, so removed or changed dialogs drop out.
			items.clear();

			for (int i = 0; i < count; ++i) {
				final ChatDialog item = chatSession.getDialogAt(i);

				if (null == item) continue;
				// Skips dialogs the user cannot write to, dialogs with the system user and closed
				// ones.
				if (!item.hasPermissionWriter() || item.isMql5SystemUser() || item.isClosed()) continue;

				items.add(item);
			}

			super.notifyDataSetChanged();
		}
	}
}
