/*
 * Declares an empty selected screen; every member comes from BaseFragment.
 */
package net.obrodex.metaaaaaaad.ui.selected;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class SelectedFragment extends BaseFragment { }
