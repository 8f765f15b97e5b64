/*
 * Declares a fragment that adds nothing of its own to BaseFragment.
 */
package net.obrodex.trading.ui.charts;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class ChartWindowsFragment extends BaseFragment { }
