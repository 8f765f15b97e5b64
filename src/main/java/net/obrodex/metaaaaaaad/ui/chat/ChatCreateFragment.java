package net.obrodex.metaaaaaaad.ui.chat;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

/** Creating a chat: a screen with no content of its own here. */
public class ChatCreateFragment extends BaseFragment
{
}
