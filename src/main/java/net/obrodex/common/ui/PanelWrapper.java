package net.obrodex.common.ui;

import android.app.Fragment;

/**
 * Says which panel of the activity a screen's fragment sits in: the id of that panel's container.
 */
public abstract class PanelWrapper {

    protected final Fragment fragment;
    private final int panelId;

    protected PanelWrapper(Fragment fragment, int panelId) {
        this.fragment = fragment;
        this.panelId = panelId;
    }

    public int getPanelId() {
        return panelId;
    }
}
