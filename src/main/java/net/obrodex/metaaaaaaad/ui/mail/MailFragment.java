/*
 * Declares an empty mail screen; every member comes from BaseFragment.
 */
package net.obrodex.metaaaaaaad.ui.mail;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class MailFragment extends BaseFragment { }
