/*
 * Declares an empty selected-edit screen; every member comes from BaseFragment.
 */
package net.obrodex.metaaaaaaad.ui.selected;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class SelectedEditFragment extends BaseFragment { }
