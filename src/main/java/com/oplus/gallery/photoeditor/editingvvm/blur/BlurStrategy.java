/*
 * Configures the blur editing page for the editing framework. It declares the sections the page is
 * built from and gives the strategy's id and title resources. It also sets the page flags. Most
 * flags defer to the interface's default implementations. The overrides turn off the cancel dialog
 * and photo touch, turn on comparison and scrolling, and place the page at level 1.
 */
package com.oplus.gallery.photoeditor.editingvvm.blur;

import com.oplus.gallery.foundation.archv2.section.SectionSpec;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.editingvvm.EffectPattern;
import com.oplus.gallery.photoeditor.editingvvm.ICustomPreviewMargin;
import com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy;
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection;
import com.oplus.gallery.photoeditor.editingvvm.notification.NotificationSection;
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingSection;
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageContainerSection;
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewSection;
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BlurStrategy implements IEditingStrategy {
    /**
     * Built once per strategy instance, and getSectionSpecs hands out this same list. The shared
     * page-container, notification, operating, preview, transition and HDR sections come first,
     * and BlurSection comes last.
     */
    @NotNull
    public final List<SectionSpec> sectionSpecs = CollectionsKt.listOf(new SectionSpec[] {PageContainerSection.Companion.getSPEC(),
            NotificationSection.Companion.getSPEC(), OperatingSection.Companion.getSPEC(), PreviewSection.Companion.getSPEC(),
            TransitionSection.Companion.getSPEC(), HdrSection.Companion.getSPEC(), BlurSection.Companion.getSPEC()});

    @Override
    public boolean getShowDialogWhenCancel() {
        // Cancelling this page does not show a dialog.
        return false;
    }

    @Override
    public int getDoneBtnNameRes() {
        // Java classes implementing a Kotlin interface do not inherit its default bodies, so this
        // and the other DefaultImpls calls forward to them explicitly.
        return IEditingStrategy.DefaultImpls.getDoneBtnNameRes(this);
    }

    @Override
    public boolean getTitleVisible() {
        return IEditingStrategy.DefaultImpls.getTitleVisible(this);
    }

    @Override
    public boolean getNeedHideWatermark() {
        return IEditingStrategy.DefaultImpls.getNeedHideWatermark(this);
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
    public boolean isPhotoTouchable() {
        // The photo itself does not take touch on this page.
        return false;
    }

    @Override
    public boolean isCompareBelowPreview() {
        return IEditingStrategy.DefaultImpls.isCompareBelowPreview(this);
    }

    @Override
    public boolean isUndoable() {
        return IEditingStrategy.DefaultImpls.isUndoable(this);
    }

    @Override
    @NotNull
    public EffectPattern getEffectPattern() {
        return IEditingStrategy.DefaultImpls.getEffectPattern(this);
    }

    @Override
    @Nullable
    public ICustomPreviewMargin getCustomPreviewMargin() {
        return IEditingStrategy.DefaultImpls.getCustomPreviewMargin(this);
    }

    @Override
    public int getPageLevel() {
        // Level 1 is reported as this page's level to the framework.
        return 1;
    }

    @Override
    @NotNull
    public List<SectionSpec> getSectionSpecs() {
        return sectionSpecs;
    }

    @Override
    public int getStrategyID() {
        // Resource id that identifies this strategy.
        return R.id.strategy_blur;
    }

    @Override
    public int getStrategyNameRes() {
        // String resource used as the page's name.
        return R.string.picture3d_editor_text_blurring;
    }

    @Override
    public boolean isComparable() {
        // The page allows comparing the edited image with the original.
        return true;
    }

    @Override
    public boolean isPhotoScrollable() {
        return true;
    }
}
