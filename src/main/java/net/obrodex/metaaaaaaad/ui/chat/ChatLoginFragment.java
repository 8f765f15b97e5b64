/*
 * Collects a login name and password in a small form built in code and passes them to
 * SocketChatEngine, which registers or logs in depending on the fragment's arguments. showLogin is
 * the entry point: it packs the registration flag into a Bundle and either shows the fragment as a
 * dialog or asks the activity to open the CHAT_LOGIN screen with that Bundle. The same flag picks
 * the button label and which engine call onClick makes.
 */
package net.obrodex.metaaaaaaad.ui.chat;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.obrodex.common.tools.DisplayUtils;
import net.obrodex.common.ui.PanelWrapper;
import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.ui.common.MetaTraderBaseActivity;
import net.obrodex.metaaaaaaad.ui.common.PanelAwareFragment;
import net.obrodex.metatrader.tools.ScreenType;
import net.obrodex.mql5.ChatSession;
import net.obrodex.mql5.SocketChatEngine;

/**
 * Chat login or, with the "registration" argument, registration: a dialog on tablets, a screen on
 * phones. On success it closes (dialog) or returns to the chat list (screen).
 */
public class ChatLoginFragment extends DialogFragment implements PanelAwareFragment, View.OnClickListener
{
    private EditText        login;
    private EditText        password;

    public static void showLogin(MetaTraderBaseActivity activity, boolean registration)
    {
        if (activity==null) return;
        Bundle data=new Bundle();
        data.putBoolean("registration", registration);
        if (DisplayUtils.isTablet())
        {
            DialogFragment fragment=new ChatLoginFragment();
            fragment.setArguments(data);
            fragment.show(activity.getFragmentManager(), null);
        }
        else activity.openScreen(ScreenType.CHAT_LOGIN, data);
    }

    /**
     * This fragment does not use the panel, so the wrapper is ignored.
     */
    @Override
    public void setPanelWrapper(PanelWrapper wrapper)
    {
    }

    private boolean isRegistration()
    {
        // Without arguments the fragment acts as a login form.
        return getArguments()!=null && getArguments().getBoolean("registration");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Context context=inflater.getContext();
        LinearLayout layout=new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        login=new EditText(context);
        login.setHint(R.string.login);
        // The login field starts out holding the session's current login.
        login.setText(ChatSession.getInstance().getLogin());
        password=new EditText(context);
        password.setHint(R.string.password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button button=new Button(context);
        button.setText(isRegistration() ? R.string.register : R.string.login);
        button.setOnClickListener(this);
        layout.addView(login);
        layout.addView(password);
        layout.addView(button);
        return layout;
    }

    @Override
    public void onClick(View view)
    {
        // Only the login name is trimmed; the password is sent exactly as typed.
        String name=login.getText().toString().trim();
        String pass=password.getText().toString();
        if (!(isRegistration() ? SocketChatEngine.register(name, pass) : SocketChatEngine.login(name, pass)))
        {
            // On failure the error appears on the password field and the form stays open for
            // another try.
            password.setError(getString(R.string.chat_login_failed));
            return;
        }
        Activity activity=getActivity();
        // A dialog just closes; as a screen it opens CHAT_DIALOGS, and the non-null empty Bundle
        // replaces that screen's arguments and rebuilds it if it is already added.
        if (getShowsDialog()) dismiss();
        else if (activity instanceof MetaTraderBaseActivity) ((MetaTraderBaseActivity) activity).openScreen(ScreenType.CHAT_DIALOGS, new Bundle());
    }
}
