package net.obrodex.common.ui;

/**
 * Says which panel of the activity a screen's fragment sits in: its subclass names the panel.
 */
public abstract class PanelWrapper {
}
