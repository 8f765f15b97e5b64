/*
 * Declares a fragment that adds nothing of its own to BaseFragment.
 */
package unnamed;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class AboutFragment extends BaseFragment { }
