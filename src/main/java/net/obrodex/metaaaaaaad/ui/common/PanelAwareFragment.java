package net.obrodex.metaaaaaaad.ui.common;

import net.obrodex.common.ui.PanelWrapper;

/**
 * A fragment that is not a BaseFragment but still learns which panel it sits in.
 */
public interface PanelAwareFragment {

    void setPanelWrapper(PanelWrapper wrapper);
}
