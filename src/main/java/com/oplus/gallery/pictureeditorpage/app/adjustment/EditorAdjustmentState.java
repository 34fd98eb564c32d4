/*
 * Runs the "enhance_adjust" editor page and plugs in EditorAdjustmentUIController and
 * AdjustmentSheet as its controller and sheet. create runs the base setup first and then marks the
 * GL page as not yet laid out. On Done, it reports one statistics action for each configured
 * adjustment that has a known statistics item, and reports a sheet event when the sheet is
 * modified.
 */
package com.oplus.gallery.pictureeditorpage.app.adjustment;

import android.view.ViewGroup;

import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustEntry;
import com.oplus.gallery.photoeditor.editingvvm.adjustment.EffectConfig;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

import java.util.Map;

public class EditorAdjustmentState extends EditorBaseState {
    @Override
    public boolean isTouchable() {
        return true;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    public EditorAdjustmentState(PictureContext pictureContext, ViewGroup viewGroup, PhotoEditorView photoEditorView) {
        super("enhance_adjust", pictureContext, viewGroup, photoEditorView);
    }

    @Override
    public void create() {
        super.create();
        this.mEditablePage.setGLNeverLayoutYet(true);
    }

    @Override
    public EditorBaseUIController createUIController() {
        return new EditorAdjustmentUIController(this.mPictureContext, this.mRootView, this);
    }

    @Override
    public Sheet createSheet() {
        return new AdjustmentSheet();
    }

    @Override
    public void clickDone() {
        // The base Done handling runs first, and the reporting below happens after it.
        super.clickDone();
        EditorBaseUIController uiController = getUIController();
        if (!(uiController instanceof EditorAdjustmentUIController)) {
            return;
        }
        Map<Integer, AdjustEntry> configMaps = ((EditorAdjustmentUIController) uiController).getConfigMaps();
        // Returning here skips the sheet-modified event too, not only the per-entry actions.
        if (configMaps == null) {
            return;
        }
        int i = 0;
        for (Map.Entry<Integer, AdjustEntry> entry : configMaps.entrySet()) {
            AdjustEntry value = entry.getValue();
            // Null entries and entries without an attribute produce no action.
            if (value != null && value.getAdjustAttr() != null) {
                AdjustEntry.AdjustAttr adjustAttr = value.getAdjustAttr();
                // Disabled adjustments are reported as -1000
                if (value.getAdjustState().equals(AdjustEntry.AdjustState.DISABLE)) {
                    i = -1000;
                } else {
                    // For example, an enabled entry at progress 35 is reported as "35", while a
                    // disabled one is reported as "-1000".
                    i = value.getCurrentProgress();
                }
                String adjustStatisticsItemByName = EffectConfig.getAdjustStatisticsItemByName(adjustAttr.getName());
                // Adjustments with no statistics item mapped to their name are not reported.
                if (adjustStatisticsItemByName != null) {
                    PictureEditTrackHelper.addEditPreviewClickAction(adjustStatisticsItemByName, String.valueOf(i));
                }
            }
        }
        // AdjustmentSheet.hasModified is true only when the current entry or some stored entry is
        // active, and then event 16 is pushed once per Done.
        if (this.mSheet.hasModified()) {
            PictureEditTrackHelper.pushSheetEventId(Integer.parseInt("16"));
        }
    }
}
