package unnamed;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class SettingsFragment extends BaseFragment { }
