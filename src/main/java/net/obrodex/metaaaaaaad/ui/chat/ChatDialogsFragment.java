/*
 * Shows the chat screen: a list of chat dialogs and notification categories, a header that
 * reflects the session state, an options menu, and confirmation dialogs for logging out and
 * deleting entries. onViewCreated binds the views and the list adapter. onStart activates the
 * shared ChatSession and subscribes four listeners to Publisher, and onStop removes the same four.
 * Session events drive refreshList, updateHeader and updateListVisibility, which read ChatSession
 * and NotificationsBase again each time rather than keeping their own copy. Most screens branch on
 * DisplayUtils.isTablet(): tablets use side panels and dialog fragments, and phones open full
 * screens.
 */
package net.obrodex.metaaaaaaad.ui.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.common.ui.RobotoTextView;
import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.terminal.EventListener;
import net.obrodex.metaaaaaaad.terminal.Publisher;
import net.obrodex.metaaaaaaad.terminal.Terminal;
import net.obrodex.metatrader.tools.FeatureFlags;
import net.obrodex.metatrader.tools.LocaleUtils;
import net.obrodex.metatrader.tools.ScreenType;
import net.obrodex.metatrader.tools.Settings;
import net.obrodex.metaaaaaaad.types.ChatDialog;
import net.obrodex.metaaaaaaad.types.ChatUser;
import net.obrodex.metaaaaaaad.ui.common.BaseFragment;
import net.obrodex.metaaaaaaad.ui.common.MetaTraderBaseActivity;
import net.obrodex.metaaaaaaad.ui.messages.fragments.PushCategoriesFragment;
import net.obrodex.metaaaaaaad.ui.widgets.MessageDialog;
import net.obrodex.mql5.ChatActions;
import net.obrodex.mql5.ChatSession;
import net.obrodex.mql5.NotificationsBase;
import net.obrodex.mql5.SocketChatEngine;

import unnamed.MessageCategory;

/**
 * The fragment is its own listener for view clicks, list item clicks and long presses, so each
 * handler works out what to do from the view id or from the runtime type of the adapter item.
 */
public class ChatDialogsFragment extends BaseFragment implements  AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener
{
    /**
     * emptyMessageView and chatList are always shown opposite each other by updateListVisibility.
     */
    private View                                            emptyMessageView;
    private ListView                                        chatList;
    private ChatListAdapter                                 chatAdapter;
    private ImageView                                       userIcon;
    private TextView                                        userName;

    /**
     * findViewById returns null when the inflated layout lacks an id, so every use of these header
     * views is null-checked.
     */
    private View                                            logoutView;
    private View                                            registerPanel;
    private View                                            oldClientBanner;
    private View                                            updateButton;
    /**
     * Set when a search menu item is chosen. handleSearchIntent reads it on tablets to choose
     * between message search and channel search.
     */
    private boolean                                         searchMessages      = true;

    /**
     * Subscribed in onStart; it only rebuilds the list and does not check whether the fragment is
     * still attached.
     */
    private final EventListener syncListener =            new EventListener()
    {
        @Override
        public void onEvent(int kind, int numValue, Object objValue)
        {
            refreshList();
        }
    };

    private final EventListener headerListener =            new EventListener()
    {
        @Override
        public void onEvent(int kind, int numValue, Object objValue)
        {
            updateHeader();
        }
    };

    /**
     * Subscribed in onStart. It reacts to event kinds 0, 8, 9, 10 and 14, and returns before doing
     * anything once the fragment has no activity.
     */
    private final EventListener errorListener =            new EventListener()
    {
        @Override
        public void onEvent(int kind, int numValue, Object objValue)
        {
            if (getActivity()==null) return;
            if (kind==0)
            {
                // A nonzero value on kind 0 refreshes only the adapter. Zero runs the full
                // visibility check instead, which also refreshes the adapter and may request
                // friends. The header is updated in both cases.
                boolean menuOn=numValue!=0;
                if (menuOn && chatAdapter!=null) chatAdapter.refresh();
                else updateListVisibility();
                updateHeader();
            }
            else if
                (kind==8 ||
                 kind==9 ||
                 kind==10)
            {
                // -2 on event 8 means the client is too old to log in
                if (kind==8 && numValue==0 && objValue instanceof Integer && ((Integer)objValue)==-2)
                {
                    ChatLoginFragment.showLogin(getBaseActivity(), false);
                    return;
                }
                // Kinds 8 to 10 not caught above re-check list visibility and the header.
                updateListVisibility();
                updateHeader();
            }
            // Checked separately from the chain above. A negative value opens the last-admin
            // error, which expects objValue to be a ChatDialog so its name can be shown.
            if (kind==14)
            {
                if (numValue<0) showLastAdminError(numValue, objValue);
            }
        }
    };

    /**
     * Subscribed in onStart. It rebuilds the list and then refreshes the adapter, skipping both
     * when the fragment is detached.
     */
    private final EventListener refreshListener =            new EventListener()
    {
        @Override
        public void onEvent(int kind, int numValue, Object objValue)
        {
            if (getActivity()==null) return;
            refreshList();
            if (chatAdapter!=null)
            {
                chatAdapter.refresh();
            }
        }
    };

    public ChatDialogsFragment ()
    {
        super(2);
    }

    /**
     * The add item is created only for account type 1. The feature flag controls only whether it
     * is enabled, so a disabled item is still shown.
     */
    private void addMenuAddItem(final Menu menu)
    {
        final ChatSession session=ChatSession.getInstance();
        int accountType=session.getAccountType();
        if (accountType==1)
        {
            MenuItem createGroup = menu.add(0, R.id.menu_chat_add, 0, getString(R.string.menu_add));
            createGroup.setIcon(R.drawable.ic_menu_add);
            createGroup.setEnabled(FeatureFlags.chatCreationEnabled());
            createGroup.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }

    /**
     * Loads a string resource and bolds the text put in place of its first %1$s placeholder. For
     * "Delete %1$s?" with "Team", startOff is 7, the text becomes "Delete Team?" and indexes 7 to
     * 11 are bold. Without a placeholder the text comes back unstyled, and without resources it is
     * empty.
     */
    private CharSequence formatBoldArgument (int res, final String argument)
    {
        final Resources resources=getResources(); if (resources==null) return "";

        String text=resources.getText(res,"").toString();
        int startOff=text.indexOf("%1$s");
        if (startOff==-1) return text;

        // replace substitutes every occurrence, but the span below covers only the first one, at
        // startOff.
        text=text.replace("%1$s", argument);
        final SpannableString spannable=SpannableString.valueOf(text);

        // The span length comes from the argument, not the placeholder, because the text has
        // already been rewritten.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), startOff, startOff + argument.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Asks to confirm logout with a centered message containing the session login. It returns
     * silently when there is no activity or no resources.
     */
    private void showLogoutDialog ()
    {
        final ChatSession session=ChatSession.getInstance();
        final Activity activity=getActivity();
        final Resources res = activity==null ? null : activity.getResources();
        if (activity==null || res==null) return;

        final AlertDialog.Builder builder=new AlertDialog.Builder(activity);

        final TextView textView=new RobotoTextView(activity);
        textView.setText(res.getString(R.string.chat_logout, session.getLogin()));
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setPadding(16,32,16,0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16.0f);
        builder.setView(textView);

        builder.setPositiveButton(R.string.logout, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick (DialogInterface dialog, int which)
            {
                // The logout action is sent only while the session is connected and a Terminal
                // instance exists. The dialog still closes and the views still refresh otherwise.
                if (session.isConnected() && Terminal.getInstance()!=null) ChatActions.logout();
                // The fragment may have been detached while the dialog was open, so the dialog is
                // closed without touching any views.
                if (getActivity()==null)
                {
                    dialog.dismiss();
                    return;
                }
                updateHeader();
                updateListVisibility();
                dialog.dismiss();
                // On tablets, confirming logout also moves the terminal to the chart screen.
                if (DisplayUtils.isTablet()) switchScreen(ScreenType.CHART);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick (DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        // Skips showing the dialog when the activity is finishing, since a dialog window cannot be
        // attached to an activity that is going away.
        if (!activity.isFinishing())
        {
            AlertDialog alertDialog=builder.show();
            if (alertDialog!=null)
            {
                // The message is supplied through setView, so this standard message view may not
                // be present; centering applies only when it is found.
                TextView message=(TextView)alertDialog.findViewById(android.R.id.message);
                if (message!=null) message.setGravity(Gravity.CENTER);
            }
        }
    }
    /**
     * Offers a single-choice list where index 0 is "auto". The pre-selected row comes from the
     * "Chat.AccessOverride" setting, defaulting to 0. The chosen index goes directly to
     * SocketChatEngine.setAccessPoint.
     */
    private void showAccessPointDialog()
    {
        final Activity activity=getActivity();
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener()
        {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            SocketChatEngine.setAccessPoint(which);
            dialog.dismiss();
        }};
        String[] items={"auto", "msg1.mql5.com:443", "msg2.mql5.com:443", "msg3.mql5.com:443"};
        int check= Settings.getInt("Chat.AccessOverride", 0);
        builder.setSingleChoiceItems(items, check, click);
        builder.show();
    }

    private void updateListVisibility ()
    {
        ChatSession session=ChatSession.getInstance();

        // A stored request time of zero counts as friends never having been requested, so the
        // first call after a reset sends a request.
        if (Settings.getLong("Chat.LastFriendsRequestTime",0L)==0L)
        {
            session.requestFriends("unable to show friends(%d)");
        }

        if (chatAdapter!=null) chatAdapter.refresh();

        // Nothing below runs before onViewCreated has created the adapter.
        if (chatAdapter==null) return;
        // For example, an adapter with no entries hides the list and shows the empty message, and
        // any entry reverses that. A visible list gets one more refresh.
        boolean listVisible=!chatAdapter.isListEmpty();

        if (emptyMessageView!=null) emptyMessageView.setVisibility(listVisible?View.GONE:View.VISIBLE);
        if (chatList!=null) chatList.setVisibility(listVisible?View.VISIBLE:View.GONE);

        if (listVisible) chatAdapter.refresh();
    }

    /**
     * Shows an error dialog naming the dialog the event refers to, with "??" when objValue is not
     * a ChatDialog. The OK button only dismisses it.
     */
    private void showLastAdminError(int numValue, Object objValue)
    {
        String name="??";
        if (objValue instanceof ChatDialog) name=((ChatDialog) objValue).name;
        final MessageDialog dialog = new MessageDialog();
        dialog.setIcon(R.drawable.dialog_error);
        dialog.setMessage(this.getString(R.string.chat_last_admin, name));
        dialog.setButton(this.getString(R.string.ok), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        // Shown through the fragment manager with no tag.
        dialog.show(this.getFragmentManager(), null);
    }

    /**
     * Puts the header into one of three states, checked in this order: account type 3 shows only
     * the old-client banner, a user id of zero shows the register panel, and otherwise the user
     * details are shown. Every path ends by rebuilding the list.
     */
    private void updateHeader()
    {
        final ChatSession session=ChatSession.getInstance(); if (session==null) return;

        // account type 3: client version is too old for the chat
        if (session.getAccountType()==3)
        {
            if (logoutView!=null) logoutView.setVisibility(View.GONE);
            if (registerPanel!=null) registerPanel.setVisibility(View.GONE);
            if (oldClientBanner!=null) oldClientBanner.setVisibility(View.VISIBLE);
            refreshList();
            return;
        }

        ChatUser user     =session.getCurrentUser();
        String   userLogin=session.getLogin();

        if (session.getUserId()==0L)
        {
            if (logoutView!=null) logoutView.setVisibility(View.GONE);
            if (registerPanel!=null) registerPanel.setVisibility(View.VISIBLE);
            if (oldClientBanner!=null) oldClientBanner.setVisibility(View.GONE);
            setTitleRes(R.string.category_chat);
            refreshList();
            return;
        }

        if (registerPanel!=null) registerPanel.setVisibility(View.GONE);
        if (oldClientBanner!=null) oldClientBanner.setVisibility(View.GONE);
        // On tablets the logout view is shown and the title is left unchanged. On phones the title
        // shows the user's display text, or the login when there is no user object.
        if (DisplayUtils.isTablet() && logoutView!=null) logoutView.setVisibility(View.VISIBLE);
        else setTitleText(user==null?userLogin:user.displayText());

        if (userIcon!=null && userName!=null)
        {
            userIcon.setVisibility(View.VISIBLE);
            userName.setVisibility(View.VISIBLE);
            userName.setText(user==null?userLogin:user.displayText());
            final Activity activity=getActivity();
            // An avatar is set only when the user object exists; otherwise the icon keeps its
            // previous drawable.
            if (activity!=null && user!=null)
            {
                ChatListAdapter.AvatarDrawable userImage=ChatListAdapter.createAvatar(activity, user);
                userIcon.setImageDrawable(userImage);
            }
        }
        refreshList();
    }

    /**
     * Builds the menu from the current account type. The order in which the add and search items
     * are added differs between tablet and phone, which changes how they appear in the action bar.
     * Logout is enabled for type 1, or for type 3 when there is a nonzero user id.
     */
    @Override
    public void createOptionsMenu(Menu menu, MenuInflater inflater)
    {
        ChatSession session=ChatSession.getInstance();
        int accountType=session.getAccountType();

        MenuItem copyMqid = menu.add(0,R.id.menu_copy,0,R.string.copy_mqid);
        copyMqid.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        copyMqid.setIcon(R.drawable.ic_mqid);
        if (DisplayUtils.isTablet())
        {
            addMenuAddItem(menu);
            addSearchItems(menu);
        }
        else
        {
            addSearchItems(menu);
            addMenuAddItem(menu);
        }

        if (accountType==1) menu.add(0, R.id.menu_mql_profile, 0, R.string.profile);
        MenuItem logout=menu.add(0,R.id.menu_logout,0,R.string.logout);
        logout.setEnabled(accountType==1 || (accountType==3 && session.getUserId() != 0));
        // The access-point item is added only when the session knows this particular user id.
        if (session.findUser(131729415060816386L)!=null) menu.add(0, R.id.menu_access_point, 0,"Access point");
    }

    /**
     * Handles only ACTION_SEARCH intents. The query is trimmed but may still be null when passed
     * on. Tablets open a search panel that uses searchMessages, and phones open a full search
     * screen.
     */
    @Override
    public void handleSearchIntent(Intent searchIntent)
    {
        if (Intent.ACTION_SEARCH.equals(searchIntent.getAction()))
        {
            String query=searchIntent.getStringExtra(SearchManager.QUERY);
            if (query!=null) query=query.trim();

            if (DisplayUtils.isTablet()) ChatSearchFragment.showSearchPanel((MetaTraderBaseActivity)getActivity(), query,searchMessages);
            else ChatSearchFragment.showSearch((MetaTraderBaseActivity)getActivity(), query);
        }
    }

    /**
     * Message search appears for account type 1, or for any type once at least one notification
     * exists. Channel search is added only on tablets with a nonzero user id.
     */
    public void addSearchItems(Menu menu)
    {
        int accountType=ChatSession.getInstance().getAccountType();
        Terminal.getInstance();
        if (accountType==1 || NotificationsBase.getInstance().total()>0)
        {
            final MenuItem msgSearch = menu.add(0, R.id.menu_message_search, 0, R.string.find_messages);
            msgSearch.setIcon(R.drawable.ic_menu_search);
            msgSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (DisplayUtils.isTablet() && ChatSession.getInstance().getUserId() != 0)
            {
                menu.add(0, R.id.menu_channel_search, 0, R.string.find_channels).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }
    /**
     * Login and register share one path and differ only in the "registration" flag. Registration
     * is started in ChatActions before the screen opens. Tablets show ChatLoginFragment as a
     * dialog, and phones open the login screen.
     */
    @Override
    public void onClick(View v)
    {
        Bundle data=new Bundle();
        switch(v.getId())
        {
            case R.id.logout:
                showLogoutDialog();
                break;

            case R.id.login_button:
                data.putBoolean("registration", false);
                if (DisplayUtils.isTablet())
                {
                    DialogFragment fragment=new ChatLoginFragment();
                    fragment.setArguments(data);
                    fragment.show(getFragmentManager(), null);
                }
                else openScreen(ScreenType.CHAT_LOGIN, data);
                break;

            case R.id.register_button:
                ChatActions.startRegistration();
                data.putBoolean("registration", true);
                if (DisplayUtils.isTablet())
                {
                    DialogFragment fragment=new ChatLoginFragment();
                    fragment.setArguments(data);
                    fragment.show(getFragmentManager(), null);
                }
                else openScreen(ScreenType.CHAT_LOGIN, data);
                break;

            case R.id.update_application:
                final Activity activity = getActivity();
                // The market: scheme is handled by an installed app-store app. startActivity
                // throws ActivityNotFoundException when no app handles it.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                try
                {
                    activity.startActivity(intent);
                }
                catch (ActivityNotFoundException noMarket)
                {
                    // The same intent is reused with only its data changed to a web page. If
                    // nothing handles that either, the click does nothing.
                    intent.setData(Uri.parse("https://www.mobile-terminal.example/ru/mobile-trading/android"));
                    try
                    {
                        activity.startActivity(intent);
                    }
                    catch (ActivityNotFoundException noBrowser)
                    {
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_chat_dialogs, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Clicks are ignored without a Terminal instance or an adapter, and positions outside the
        // adapter count are ignored too.
        if (Terminal.getInstance()==null) return; if (chatAdapter==null) return; if (position<0 || position>=chatAdapter.getCount()) return;
        Object object=chatAdapter.getItem(position);
        // A dialog item opens by its id, and a category item opens the push-messages screen with
        // the category id. On tablets the list visibility is then re-evaluated.
        if (object instanceof ChatDialog) ChatFragment.openDialog(this, ((ChatDialog)object).id);

        if (object instanceof MessageCategory)
        {
            MessageCategory messageCategory=(MessageCategory) object;
            Bundle data=new Bundle();
            data.putInt("MESSAGES_CATEGORY", messageCategory.id);
            openScreen(ScreenType.PUSH_MESSAGES, data);
        }
        if (DisplayUtils.isTablet())
        {
            updateListVisibility();
        }
    }

    /**
     * Asks to confirm removal of the pressed entry. Returning true consumes the long press; false
     * is returned when there is no activity, resources, adapter or item, so the press is not
     * consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        final ChatSession session=ChatSession.getInstance();
        final Activity activity=getActivity();
        final Resources res = activity==null ? null : activity.getResources();
        if (activity==null || res==null) return false;

        if (chatAdapter==null) return false;

        Object item=chatAdapter.getItem(position); if (item==null) return false;

        final ChatDialog chatDialog = item instanceof ChatDialog ? (ChatDialog) item : null;
        final MessageCategory category = item instanceof MessageCategory ? (MessageCategory)item : null;

        final AlertDialog.Builder builder=new AlertDialog.Builder(activity);

        final TextView textView=new RobotoTextView(activity);

        // type 1 dialogs are deleted like private chats, others are groups (3 is a channel)
        if (chatDialog!=null && chatDialog.type!=ChatDialog.PRIVATE)
        {
            // For example, a group with totalUsers 5 gets the unsubscribe text and button. With
            // totalUsers 1 it gets the delete-group text (delete-channel for channels) and a
            // Delete button.
            int textRes=chatDialog.totalUsers>1?R.string.chat_unsubcribe:R.string.delete;
            if (chatDialog.type==ChatDialog.CHANNEL)
            {
                if (chatDialog.totalUsers<=1) textRes=R.string.chat_delete_channel;
                textView.setText(formatBoldArgument(textRes,chatDialog.displayText()));
            }
            else
            {
                if (chatDialog.totalUsers<=1) textRes=R.string.chat_delete_group;
                textView.setText(formatBoldArgument(textRes,chatDialog.displayText()));
            }
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setPadding(16,32,16,0);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(16.0f);
            builder.setView(textView);
            final int buttonRes= chatDialog.totalUsers > 1 ? R.string.unsubscribe : R.string.delete;
            builder.setPositiveButton(buttonRes, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The session deletes the dialog whether the choice was unsubscribe or delete.
                    session.deleteDialog(chatDialog);
                    updateHeader();
                    updateListVisibility();
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
        }
        else
        {
            // Private dialogs and notification categories both reach this branch and share one
            // confirmation text.
            if (chatDialog!=null) textView.setText(formatBoldArgument(R.string.chat_delete, chatDialog.displayText()));
            if (category!=null) textView.setText(formatBoldArgument(R.string.chat_delete, res.getString(category.nameRes)));
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setPadding(16,32,16,0);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(16.0f);
            builder.setView(textView);
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (chatDialog != null) session.deleteDialog(chatDialog);
                    // A category is removed by deleting every notification that carries its id.
                    if (category != null) NotificationsBase.getInstance().deleteAll(category.id);
                    updateHeader();
                    updateListVisibility();
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
        }

        if (!activity.isFinishing())
        {
            AlertDialog alertDialog=builder.show();
            if (alertDialog!=null)
            {
                TextView message=(TextView)alertDialog.findViewById(android.R.id.message);
                if (message!=null)message.setGravity(Gravity.CENTER);
            }
        }
        // Returned even when the activity is finishing and no dialog was shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        ChatSession session=ChatSession.getInstance();
        switch (menuItem.getItemId())
        {
            case R.id.menu_message_search:
            case R.id.menu_channel_search:
                // Both search items share this path. The flag records which one was chosen, and
                // handleSearchIntent reads it later.
                searchMessages = menuItem.getItemId() == R.id.menu_message_search;
                final Activity activity=getActivity();
                if (activity!=null) activity.startSearch(null, false, null, false);
                return true;

            case R.id.menu_chat_add:
                // Only account type 1 opens the create screen; for any other type the item is
                // consumed without doing anything.
                if (session!=null && session.getAccountType()==1)
                {
                    openScreen(ScreenType.CHAT_CREATE, new Bundle());
                }
                return true;

            case R.id.menu_logout:
                showLogoutDialog();
                return true;

            case R.id.menu_copy:
                PushCategoriesFragment.copyMqid(getActivity());
                return true;

            case R.id.menu_mql_profile:
                // Returns false if the activity, its resources or its configuration is missing.
                Activity activity2 = getActivity(); if (activity2==null) return false;
                Resources resources = activity2.getResources(); if (resources==null) return false;
                Configuration configuration=resources.getConfiguration(); if (configuration==null) return false;
                // The profile address is built from the language code of the current locale and
                // the session login.
                openUrl("https://www.mql5.com/"+ LocaleUtils.getLanguageCode(configuration.locale)+"/users/"+session.getLogin());
                return true;
            case R.id.menu_access_point:
                showAccessPointDialog();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        setupActionBar();
        ChatSession session=ChatSession.getInstance();
        // Without a session the title is set and no listeners are subscribed.
        if (session==null)
        {
            setTitleRes(R.string.push_notifications);
            return;
        }
        // The session is activated before the listeners are subscribed and the views are
        // refreshed.
        session.activate();
        ChatUser user=session.getCurrentUser();
        if (DisplayUtils.isTablet() || user==null) setTitleRes(R.string.push_notifications);
        else setTitleText(user.displayText());
        // Each of these subscriptions is removed in onStop with the same code.
        Publisher.subscribe((short)4001, errorListener);
        Publisher.subscribe((short)32761,headerListener);
        Publisher.subscribe((short)4000,refreshListener);
        Publisher.subscribe((short)32766,syncListener);
        // Refreshes once more so that changes made while the fragment was stopped appear even if
        // no event arrives.
        updateListVisibility();
        updateHeader();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Publisher.unsubscribe((short)4000,refreshListener);
        Publisher.unsubscribe((short)4001,errorListener);
        Publisher.unsubscribe((short)32761,headerListener);
        Publisher.unsubscribe((short)32766,syncListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Each new view gets a new adapter. Listeners that run before this point find the adapter
        // null and skip work that depends on it.
        chatAdapter=new ChatListAdapter(view.getContext(), true);
        emptyMessageView=view.findViewById(R.id.empty_list_message);
        chatList=(ListView)view.findViewById(R.id.content_list);
        userIcon=(ImageView)view.findViewById(R.id.user_icon);
        userName=(TextView)view.findViewById(R.id.user_name);
        logoutView=view.findViewById(R.id.logout);
        registerPanel=view.findViewById(R.id.register_panel);
        updateButton=view.findViewById(R.id.update_application);
        oldClientBanner=view.findViewById(R.id.old_client_banner);


        if (chatList!=null)
        {
            chatList.setAdapter(chatAdapter);
            chatList.setOnItemClickListener(this);
            chatList.setOnItemLongClickListener(this);
        }

        View loginButton=view.findViewById(R.id.login_button);
        View registerButton=view.findViewById(R.id.register_button);
        if (loginButton!=null) loginButton.setOnClickListener(this);
        if (registerButton!=null) registerButton.setOnClickListener(this);
        if (logoutView!=null)
        {
            // Only tablets use the logout view as a button. On phones it is hidden, and logout is
            // reached through the menu.
            if (DisplayUtils.isTablet()) logoutView.setOnClickListener(this);
            else logoutView.setVisibility(View.GONE);
        }

        if (updateButton!=null) updateButton.setOnClickListener(this);

        // Fills the views as soon as they exist; onStart repeats this after the session is
        // activated.
        updateListVisibility();
        updateHeader();
    }

    @Override
    public boolean shouldRetainState()
    {
        return true;
    }
}
