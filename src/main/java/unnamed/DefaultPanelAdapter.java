package unnamed;

import android.app.Fragment;

import net.obrodex.common.ui.PanelWrapper;

/** The panel R.id.content of the activity. */
public class DefaultPanelAdapter extends PanelWrapper {

    public DefaultPanelAdapter(Fragment fragment) {
    }
}
