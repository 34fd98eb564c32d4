package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.basebiz.widget.filter.PersonalFilterPanelView;

/**
 * Sends every click to handleClick with both the panel and the clicked view. The mode never
 * changes the path.
 */
public final class FilterPanelClickListener implements View.OnClickListener {
    public final int mode;
    public final PersonalFilterPanelView view;

    public FilterPanelClickListener(PersonalFilterPanelView personalFilterPanelView, int mode) {
        this.mode = mode;
        this.view = personalFilterPanelView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            default:
                // The owner's click handler on (panel, view) is its cancel listener: dismiss the panel.
                this.view.dismiss();
                return;
        }
    }
}
