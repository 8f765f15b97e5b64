/*
 * Declares an empty risk warning screen; every member comes from BaseFragment.
 */
package net.obrodex.metaaaaaaad.ui.trade;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class RiskWarningFragment extends BaseFragment { }
