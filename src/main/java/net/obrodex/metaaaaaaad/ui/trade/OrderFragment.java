/*
 * Declares an empty order screen; every member comes from BaseFragment.
 */
package net.obrodex.metaaaaaaad.ui.trade;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class OrderFragment extends BaseFragment { }
