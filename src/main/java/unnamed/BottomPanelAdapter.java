package unnamed;

import android.app.Fragment;

import net.obrodex.common.ui.PanelWrapper;
import net.obrodex.metaaaaaaad.R;

public class BottomPanelAdapter extends PanelWrapper {

    public BottomPanelAdapter(Fragment fragment) {
        super(fragment, R.id.content_bottom);
    }
}
