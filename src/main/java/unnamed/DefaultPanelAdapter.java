package unnamed;

import android.app.Fragment;

import net.obrodex.common.ui.PanelWrapper;
import net.obrodex.metaaaaaaad.R;

public class DefaultPanelAdapter extends PanelWrapper {

    public DefaultPanelAdapter(Fragment fragment) {
        super(fragment, R.id.content);
    }
}
