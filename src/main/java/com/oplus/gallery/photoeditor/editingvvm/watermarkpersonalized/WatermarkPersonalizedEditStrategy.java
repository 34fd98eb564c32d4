/*
 * Configures the personalized watermark editing page for the editing framework. Its flags and ids
 * are constant fields. The IEditingStrategy getters answer from those fields or from fixed values,
 * and the rest delegate to the interface's DefaultImpls helpers. The constructor builds the
 * read-only list of seven section specs that make up the page: preview, page container,
 * notification, transition, HDR, the personalized edit section itself, and operating. Nothing
 * changes after construction, so every getter returns the same answer on each call.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized;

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

public class WatermarkPersonalizedEditStrategy implements IEditingStrategy {
    /**
     * Both photo flags are true and are returned unchanged by isPhotoScrollable and
     * isPhotoTouchable.
     */
    public final boolean isPhotoScrollable = true;
    public final boolean isPhotoTouchable = true;
    @NotNull
    public final List<SectionSpec> sectionSpecs;
    /**
     * Fixed level returned by getPageLevel.
     */
    public final int pageLevel = 2;
    /**
     * Resource id that identifies this strategy, returned by getStrategyID.
     */
    public final int strategyId = R.id.strategy_watermark_personalized_edit;
    /**
     * String resource returned by getDoneBtnNameRes.
     */
    public final int doneBtnNameRes = R.string.pitcure_edtior_text_watermark_use;

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    @Nullable
    public ICustomPreviewMargin getCustomPreviewMargin() {
        // A Java class implementing a Kotlin interface reuses the interface's default body through
        // DefaultImpls, passing itself. The other delegating getters below work the same way.
        return IEditingStrategy.DefaultImpls.getCustomPreviewMargin(this);
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    public int getDoneBtnNameRes() {
        return this.doneBtnNameRes;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    @NotNull
    public EffectPattern getEffectPattern() {
        return IEditingStrategy.DefaultImpls.getEffectPattern(this);
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    public boolean getNeedHideWatermark() {
        return IEditingStrategy.DefaultImpls.getNeedHideWatermark(this);
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    public int getPageLevel() {
        return this.pageLevel;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    public int getRestoreChangeWithAnimator() {
        // Fixed at 0 rather than taken from the interface default, as getStrategyNameRes is.
        return 0;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    public boolean getSafeMarginWhenPreview() {
        return IEditingStrategy.DefaultImpls.getSafeMarginWhenPreview(this);
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    public boolean getShowDialogWhenCancel() {
        // Always false, so this strategy never asks for a dialog on cancel.
        return false;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    @NotNull
    public List<SectionSpec> getSectionSpecs() {
        return this.sectionSpecs;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    public int getStrategyID() {
        return this.strategyId;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    public int getStrategyNameRes() {
        return 0;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    public boolean getTitleVisible() {
        // Always false, so the title is not requested as visible.
        return false;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    public boolean isCompareBelowPreview() {
        return IEditingStrategy.DefaultImpls.isCompareBelowPreview(this);
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    public boolean isComparable() {
        // Always false: comparison is turned off for this page.
        return false;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    public boolean isPhotoScrollable() {
        return this.isPhotoScrollable;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    public boolean isPhotoTouchable() {
        return this.isPhotoTouchable;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy
    public boolean isUndoable() {
        return IEditingStrategy.DefaultImpls.isUndoable(this);
    }

    public WatermarkPersonalizedEditStrategy() {
        // Seven specs in a fixed order. getSectionSpecs hands back this same list on each call, so
        // reordering here changes what every caller sees.
        this.sectionSpecs = CollectionsKt.listOf(new SectionSpec[]{PreviewSection.Companion.getSPEC(), PageContainerSection.Companion.getSPEC(), NotificationSection.Companion.getSPEC(), TransitionSection.Companion.getSPEC(), HdrSection.Companion.getSPEC(), WatermarkPersonalizedEditSection.Companion.getSPEC(), OperatingSection.Companion.getSPEC()});
    }
}
