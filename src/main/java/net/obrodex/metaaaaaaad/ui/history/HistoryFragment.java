package net.obrodex.metaaaaaaad.ui.history;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class HistoryFragment extends BaseFragment { }
