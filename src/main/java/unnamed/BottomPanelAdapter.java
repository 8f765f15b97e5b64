package unnamed;

import android.app.Fragment;

import net.obrodex.common.ui.PanelWrapper;

/** The panel R.id.content_bottom of the activity. */
public class BottomPanelAdapter extends PanelWrapper {

    public BottomPanelAdapter(Fragment fragment) {
    }
}
