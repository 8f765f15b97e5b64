/*
 * Declares an empty symbol info screen; every member comes from BaseFragment.
 */
package net.obrodex.metaaaaaaad.ui.symbols;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class SymbolInfoFragment extends BaseFragment { }
