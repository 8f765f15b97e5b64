/*
 * A BaseFragment that adds no members of its own.
 */
package net.obrodex.metaaaaaaad.ui.indicators;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class IndicatorLevelsFragment extends BaseFragment { }
