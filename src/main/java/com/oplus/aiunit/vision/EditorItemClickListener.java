/*
 * Handles taps in the color list by updating the shared EditorDoodleTextUIController. It takes the
 * text color from the tapped view's id, keeps the background either transparent or matching that
 * color, and applies the result to doodleTextView. It then records the tapped position. The
 * selection and unselection callbacks only cast the item.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter;
import com.oplus.gallery.business_lib.template.editor.data.ImageViewData;
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry;
import com.oplus.gallery.pictureeditorpage.app.text.EditorDoodleTextUIController;

public class EditorItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final EditorDoodleTextUIController controller;

    @Override
    public void onItemClick(View view, int pos, Object obj) {
        ImageViewData item = (ImageViewData) obj;
        // While colorEntryMap is null, taps are ignored and the scroll position is not recorded
        // either.
        if (this.controller.colorEntryMap != null) {
            // The lookup uses the view id, not pos, so each color item view needs its own id in
            // the map.
            this.controller.currColor = this.controller.colorEntryMap.get(view.getId());

            // A non-transparent background follows the new text color and is applied with its
            // entry from backgroundColorMap. A transparent background stays transparent, and only
            // the text color is applied.
            if (this.controller.currBackgroundColor != ColorSizeEntry.ColorEntry.TRANSPARENT) {
                this.controller.currBackgroundColor = this.controller.currColor;

                ColorSizeEntry.ColorEntry backgroundColorEntry = this.controller.backgroundColorMap.get(this.controller.currBackgroundColor);

                controller.doodleTextView.setColorEntry(backgroundColorEntry, this.controller.currBackgroundColor);
            } else {
                this.controller.currBackgroundColor = ColorSizeEntry.ColorEntry.TRANSPARENT;

                controller.doodleTextView.setColorEntry(this.controller.currColor);
            }

            // Stored only after a color update; for example, tapping item 3 leaves scrollPosition
            // at 3.
            controller.scrollPosition = pos;
        }
    }

    @Override
    public void onItemSelected(View view, int pos, Object obj) {
        ImageViewData item = (ImageViewData) obj;
    }

    @Override
    public void onItemUnselected(View view, int pos, Object obj) {
        ImageViewData item = (ImageViewData) obj;
    }

    public EditorItemClickListener(EditorDoodleTextUIController controller) {
        this.controller = controller;
    }
}
