/*
 * Declares an empty OTPPassword screen; every member comes from BaseFragment.
 */
package net.obrodex.metaaaaaaad.ui.otp;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class OTPPassword extends BaseFragment { }
