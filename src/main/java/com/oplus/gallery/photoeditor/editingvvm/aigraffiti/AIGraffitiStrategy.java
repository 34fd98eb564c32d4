/*
 * Describes how the editor sets up its AI graffiti editing mode. It extends BaseAIStrategy and
 * overrides only the section list, the id, the name string, and the compare, scroll, undo,
 * cancel-dialog and touch flags. Any other setting is inherited unchanged.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti;

import com.oplus.gallery.foundation.archv2.section.SectionSpec;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.editingvvm.BaseAIStrategy;
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection;
import com.oplus.gallery.photoeditor.editingvvm.notification.NotificationSection;
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingSection;
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageContainerSection;
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewSection;
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class AIGraffitiStrategy extends BaseAIStrategy {

    public final boolean comparable = true;

    public final boolean undoable = true;

    public final boolean photoScrollable = true;

    public final int strategyId = R.id.strategy_ai_graffiti;

    /**
     * The shared sections come first, followed by the graffiti section last; the list is built
     * once per instance.
     */
    @NotNull
    public final List<SectionSpec> sectionSpecs = CollectionsKt.listOf(
            PageContainerSection.Companion.getSPEC(),
            NotificationSection.Companion.getSPEC(),
            OperatingSection.Companion.getSPEC(),
            PreviewSection.Companion.getSPEC(),
            TransitionSection.Companion.getSPEC(),
            HdrSection.Companion.getSPEC(),
            AIGraffitiSection.Companion.getSPEC()
    );

    /**
     * The title string comes from the basebiz resources, not this module's R.
     */
    public final int strategyNameRes = com.oplus.gallery.basebiz.R.string.basebiz_ai_graffiti_guide_panel_title;

    @Override
    @NotNull
    public List<SectionSpec> getSectionSpecs() {
        return sectionSpecs;
    }

    @Override
    public int getStrategyID() {
        return strategyId;
    }

    @Override
    public int getStrategyNameRes() {
        return strategyNameRes;
    }

    @Override
    public boolean isComparable() {
        return comparable;
    }

    @Override
    public boolean isPhotoScrollable() {
        return photoScrollable;
    }

    @Override
    public boolean isUndoable() {
        return undoable;
    }

    /**
     * Unlike the assistant mode, cancelling here never asks for confirmation.
     */
    @Override
    public boolean getShowDialogWhenCancel() {
        return false;
    }

    /**
     * Always false, so this mode disables direct touch on the photo.
     */
    @Override
    public boolean isPhotoTouchable() {
        return false;
    }

}
