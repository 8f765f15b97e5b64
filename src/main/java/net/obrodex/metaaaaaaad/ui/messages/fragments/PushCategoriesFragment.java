package net.obrodex.metaaaaaaad.ui.messages.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;
import net.obrodex.metatrader.tools.Settings;

/**
 * The push categories screen; the chat list shows the categories, this class lends it copyMqid.
 */
public class PushCategoriesFragment extends BaseFragment
{
    /** Copies the push device id ("GCM.UID") to the clipboard, when there is one. */
    public static void copyMqid(Context context)
    {
        String id=Settings.getString("GCM.UID", null);
        ClipboardManager clipboard=context==null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard!=null && id!=null) clipboard.setPrimaryClip(ClipData.newPlainText("MQID", id));
    }
}
