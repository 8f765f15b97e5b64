package net.obrodex.metaaaaaaad.ui.chat;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

/** Building a new group: a screen with no content of its own here. */
public class ChatGroupConstructor extends BaseFragment
{
}
