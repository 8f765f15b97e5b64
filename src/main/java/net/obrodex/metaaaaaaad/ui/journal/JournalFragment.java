/*
 * Declares an empty journal screen; every member comes from BaseFragment.
 */
package net.obrodex.metaaaaaaad.ui.journal;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class JournalFragment extends BaseFragment { }
