/*
 * Describes the manual eliminate editing mode through fixed values: the constructor sets every
 * field once, and each getter returns its field unchanged, so the strategy does not change after
 * construction. The seven section specs are fixed in one list in a set order. Getters the class
 * does not configure itself forward to IEditingStrategy.DefaultImpls, so those answers follow
 * whatever the interface defaults are.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate;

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

/**
 * Strategy for manual eliminate, it offers sections for eliminate functions.
 */
public final class MagicEliminateStrategy implements IEditingStrategy {
    /**
     * Set by a field initializer, so it has its value before the constructor body runs; unlike the
     * other fields, the constructor does not assign it.
     */
    public final int strategyId = R.id.strategy_eliminate_pen;
    /**
     * Set to 1 in the constructor, while the AI and passerby specific strategies in this package
     * report 0.
     */
    public final int pageLevel;
    @NotNull
    public final List<SectionSpec> sectionSpecs;
    public final int strategyNameRes;
    public final boolean comparable;
    public final boolean undoable;
    public final boolean showDialogWhenCancel;
    public final boolean photoTouchable;
    public final boolean photoScrollable;
    @NotNull
    public final EffectPattern effectPattern;

    public MagicEliminateStrategy() {
        pageLevel = 1;
        // Built once with Kotlin listOf, which yields a read-only list. getSectionSpecs hands out
        // this same instance on every call, so callers see the order given here, with the page
        // container first and the eliminate section last.
        sectionSpecs = CollectionsKt.listOf(new SectionSpec[]{
            PageContainerSection.Companion.getSPEC(),
            NotificationSection.Companion.getSPEC(),
            OperatingSection.Companion.getSPEC(),
            PreviewSection.Companion.getSPEC(),
            TransitionSection.Companion.getSPEC(),
            HdrSection.Companion.getSPEC(),
            EliminateSection.Companion.getSPEC()
        });
        // This is a string resource id, not text; it must be resolved through resources before
        // display.
        strategyNameRes = R.string.picture3d_editor_text_eliminate;
        comparable = true;
        undoable = true;
        showDialogWhenCancel = true;
        photoTouchable = true;
        photoScrollable = true;
        effectPattern = EffectPattern.MULTI_EFFECT_WITH_CONTEXT;
    }

    @Override
    public int getStrategyID() {
        return strategyId;
    }

    @Override
    public int getPageLevel() {
        return pageLevel;
    }

    @Override
    @NotNull
    public List<SectionSpec> getSectionSpecs() {
        // Returns the shared list built in the constructor, not a copy.
        return sectionSpecs;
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
    public boolean isUndoable() {
        return undoable;
    }

    @Override
    public boolean getShowDialogWhenCancel() {
        return showDialogWhenCancel;
    }

    @Override
    public boolean isPhotoTouchable() {
        return photoTouchable;
    }

    @Override
    public boolean isPhotoScrollable() {
        return photoScrollable;
    }

    @Override
    @NotNull
    public EffectPattern getEffectPattern() {
        return effectPattern;
    }

    @Override
    @Nullable
    public ICustomPreviewMargin getCustomPreviewMargin() {
        // From here to the end, each getter delegates to the interface's default implementation
        // with this instance, so changing one of these answers means replacing its delegation
        // here.
        return IEditingStrategy.DefaultImpls.getCustomPreviewMargin(this);
    }

    @Override
    public int getDoneBtnNameRes() {
        return IEditingStrategy.DefaultImpls.getDoneBtnNameRes(this);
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
    public boolean getTitleVisible() {
        return IEditingStrategy.DefaultImpls.getTitleVisible(this);
    }

    @Override
    public boolean isCompareBelowPreview() {
        return IEditingStrategy.DefaultImpls.isCompareBelowPreview(this);
    }
}
