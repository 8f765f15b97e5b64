package unnamed;

import android.app.Fragment;

import net.obrodex.common.ui.PanelWrapper;

/** The panel R.id.content_right of the activity. */
public class RightPanelAdapter extends PanelWrapper {

    public RightPanelAdapter(Fragment fragment) {
    }
}
