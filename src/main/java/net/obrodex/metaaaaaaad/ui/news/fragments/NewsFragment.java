/*
 * Declares an empty news screen; every member comes from BaseFragment.
 */
package net.obrodex.metaaaaaaad.ui.news.fragments;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class NewsFragment extends BaseFragment { }
