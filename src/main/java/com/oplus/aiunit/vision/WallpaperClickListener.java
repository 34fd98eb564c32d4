/*
 * Click handler for the set-as-wallpaper screen. Kind 0 closes the activity, kind 1 toggles the
 * selection, and any other kind opens the wallpaper dialog for the clicked view.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.pictureeditorpage.wallpaper.SetAsWallpaperActivity;

public final class WallpaperClickListener implements View.OnClickListener {
    public final SetAsWallpaperActivity activity;
    public final int kind;

    public WallpaperClickListener(SetAsWallpaperActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        if (i == 0) {
            this.activity.finish();
        } else if (i == 1) {
            // Stores the inverse of the image view's current selected state in the activity. The
            // next line copies that stored state back to the view, so the two stay in step.
            this.activity.setSelected(!this.activity.getSelectImageView().getValue().isSelected());
            this.activity.getSelectImageView().getValue().setSelected(this.activity.getSelected());
        } else {
            this.activity.showWallpaperDialog(view);
        }
    }
}
