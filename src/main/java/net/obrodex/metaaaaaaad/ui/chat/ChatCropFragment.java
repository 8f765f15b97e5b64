/*
 * A BaseFragment subclass adding no members; it behaves as its parent.
 */
package net.obrodex.metaaaaaaad.ui.chat;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class ChatCropFragment extends BaseFragment { }
