/*
 * Sets up the base editing page at level 0, below the border and doodle strategies at level 1. Its
 * seven section specs share their first six entries with those strategies but end with the menu
 * section. Layout getters pass this to IEditingStrategy.DefaultImpls. The rest return fixed
 * values: watermark shown, dialog on cancel, comparable, undoable, touchable and scrollable. It
 * holds no page level field and returns the constant straight away.
 */
package com.oplus.gallery.photoeditor.editingvvm.editingpage;

import com.oplus.gallery.foundation.archv2.section.SectionSpec;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.editingvvm.EffectPattern;
import com.oplus.gallery.photoeditor.editingvvm.ICustomPreviewMargin;
import com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy;
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection;
import com.oplus.gallery.photoeditor.editingvvm.menu.MenuSection;
import com.oplus.gallery.photoeditor.editingvvm.notification.NotificationSection;
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingSection;
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageContainerSection;
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewSection;
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("PMD.TooManyMethods")
public final class EditingPageStrategy implements IEditingStrategy {
    private final int strategyId = R.id.strategy_editing_page;

    /**
     * Built once for each instance; the menu spec takes the place of a tool's own section at the
     * end.
     */
    private final List<SectionSpec> sectionSpecs = CollectionsKt.listOf(
            PageContainerSection.Companion.getSPEC(),
            NotificationSection.Companion.getSPEC(),
            OperatingSection.Companion.getSPEC(),
            PreviewSection.Companion.getSPEC(),
            TransitionSection.Companion.getSPEC(),
            HdrSection.Companion.getSPEC(),
            MenuSection.Companion.getSPEC()
    );

    @Override
    @Nullable
    public ICustomPreviewMargin getCustomPreviewMargin() {
        return IEditingStrategy.DefaultImpls.getCustomPreviewMargin(this);
    }

    @Override
    public int getDoneBtnNameRes() {
        return IEditingStrategy.DefaultImpls.getDoneBtnNameRes(this);
    }

    @Override
    @NotNull
    public EffectPattern getEffectPattern() {
        return IEditingStrategy.DefaultImpls.getEffectPattern(this);
    }

    @Override
    public int getRestoreChangeWithAnimator() {
        return IEditingStrategy.DefaultImpls.getRestoreChangeWithAnimator(this);
    }

    @Override
    public boolean getSafeMarginWhenPreview() {
        return IEditingStrategy.DefaultImpls.getSafeMarginWhenPreview(this);
    }

    @Override
    public boolean getTitleVisible() {
        return IEditingStrategy.DefaultImpls.getTitleVisible(this);
    }

    @Override
    public boolean isCompareBelowPreview() {
        return IEditingStrategy.DefaultImpls.isCompareBelowPreview(this);
    }

    @Override
    public boolean getNeedHideWatermark() {
        // Returns false outright rather than the interface default, which the border and doodle
        // strategies use.
        return false;
    }

    public int getPageLevel() {
        // Level 0 is lower than the level 1 of both tool strategies shown.
        return 0;
    }

    public int getStrategyID() {
        return strategyId;
    }

    @NotNull
    public List<SectionSpec> getSectionSpecs() {
        return sectionSpecs;
    }

    public boolean getShowDialogWhenCancel() {
        // Only this strategy of the three asks for a dialog when the user cancels.
        return true;
    }

    public int getStrategyNameRes() {
        // Returns 0 instead of a string resource id, while the border and doodle strategies name a
        // title string.
        return 0;
    }

    public boolean isComparable() {
        // Comparison is on here; the border and doodle strategies turn it off.
        return true;
    }

    public boolean isUndoable() {
        return true;
    }

    public boolean isPhotoTouchable() {
        return true;
    }

    public boolean isPhotoScrollable() {
        return true;
    }
}
