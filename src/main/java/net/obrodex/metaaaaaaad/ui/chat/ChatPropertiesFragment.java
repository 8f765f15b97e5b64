/*
 * A BaseFragment that adds no members of its own.
 */
package net.obrodex.metaaaaaaad.ui.chat;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;

public class ChatPropertiesFragment extends BaseFragment { }
