package net.obrodex.metaaaaaaad.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import net.obrodex.metaaaaaaad.R;
import net.obrodex.metaaaaaaad.ui.chat.ShareDialogFragment;
import net.obrodex.metaaaaaaad.ui.common.MetaTraderBaseActivity;
import net.obrodex.metatrader.tools.ScreenType;

/**
 * The launcher: opens the chart first, offers the top-level screens in its options menu and takes
 * what other apps share (ACTION_SEND) into a chat.
 */
public class MainActivity extends MetaTraderBaseActivity {
    /** The menu group of the screen items; their ids are the screens' ordinals. */
    private static final int SCREENS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            openScreen(ScreenType.CHART, null);
            share(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        share(intent);
    }

    /** A stream is shared as a file (the text goes with it), else the text; nothing else opens. */
    private void share(Intent intent) {
        if (intent == null || !Intent.ACTION_SEND.equals(intent.getAction()))
            return;
        final String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        final Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null)
            ShareDialogFragment.showShareFile(stream, text, intent.getType(), getFragmentManager());
        else if (text != null && !text.isEmpty())
            ShareDialogFragment.showShareText(text, intent.getType(), getFragmentManager());
    }

    /** The top-level screens (keep-alive ones that show something of their own), each by its label. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        final ScreenType[] screens = {ScreenType.CHART, ScreenType.HISTORY, ScreenType.CHAT_DIALOGS,
                ScreenType.SETTINGS};
        final int[] labels = {R.string.menu_chart, R.string.menu_history, R.string.category_chat,
                R.string.menu_settings};
        for (int i = 0; i < screens.length; i++)
            menu.add(SCREENS, screens[i].ordinal(), Menu.CATEGORY_SECONDARY + i, labels[i]);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() != SCREENS)
            return super.onOptionsItemSelected(item);
        openScreen(ScreenType.values()[item.getItemId()], null);
        return true;
    }
}
