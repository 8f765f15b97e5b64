package unnamed;

import android.app.Fragment;

import net.obrodex.common.ui.PanelWrapper;
import net.obrodex.metaaaaaaad.R;

public class RightPanelAdapter extends PanelWrapper {

    public RightPanelAdapter(Fragment fragment) {
        super(fragment, R.id.content_right);
    }
}
