package net.obrodex.metaaaaaaad.ui.chat;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

/** Cropping a chat picture: a screen with no content of its own here. */
public class ChatCropFragment extends BaseFragment
{
}
