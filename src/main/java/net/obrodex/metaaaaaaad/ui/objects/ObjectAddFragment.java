/*
 * Declares an empty object-adding screen; every member comes from BaseFragment.
 */
package net.obrodex.metaaaaaaad.ui.objects;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class ObjectAddFragment extends BaseFragment { }
