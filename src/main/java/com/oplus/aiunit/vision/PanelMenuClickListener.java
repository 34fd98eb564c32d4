package com.oplus.aiunit.vision;

import android.view.MenuItem;

import com.oplus.gallery.standard_lib.ui.panel.PanelFragment;

public final class PanelMenuClickListener implements MenuItem.OnMenuItemClickListener {

    public final int action;
    public final PanelFragment fragment;

    public PanelMenuClickListener(PanelFragment panelFragment, int action) {
        this.action = action;
        this.fragment = panelFragment;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Returning true from onMenuItemClick tells the menu that the click was consumed.
        switch (this.action) {
            case 0:
                return PanelFragment.dispatchMenuLeftClick(this.fragment, menuItem);
            case 1:
                return PanelFragment.dispatchMenuRightClick(this.fragment, menuItem);
            case 2:
                this.fragment.dismiss();
                return true;
            case 3: {
                PanelFragment panelFragment = this.fragment;
                panelFragment.dismiss();
                return true;
            }
            default:
                this.fragment.dismiss();
                return true;
        }
    }
}
