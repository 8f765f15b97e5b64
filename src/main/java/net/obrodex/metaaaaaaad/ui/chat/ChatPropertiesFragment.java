package net.obrodex.metaaaaaaad.ui.chat;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

/** A chat's properties: a screen with no content of its own here. */
public class ChatPropertiesFragment extends BaseFragment
{
}
