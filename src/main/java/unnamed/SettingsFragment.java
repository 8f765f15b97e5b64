package unnamed;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import net.obrodex.metaaaaaaad.R;

/**
 * The settings screen (res/xml/settings.xml), kept in the store Settings reads; its notification
 * sound is a NotifyRingtonePreference.
 */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
