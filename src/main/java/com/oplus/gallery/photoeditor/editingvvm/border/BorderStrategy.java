/*
 * Sets up the border editing page under a fixed strategy id at page level 1. Its sections are an
 * ordered list of seven specs: page container, notification, operating, preview, transition, HDR
 * and border, returned by getSectionSpecs. Most IEditingStrategy getters pass this to the
 * interface's DefaultImpls. This class fixes its own answers for the effect pattern, the cancel
 * dialog, comparison and photo touch and scroll. Every field is final and set when the object is
 * built, so each getter gives the same answer on every call.
 */
package com.oplus.gallery.photoeditor.editingvvm.border;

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

@SuppressWarnings("PMD.TooManyMethods")
public final class BorderStrategy implements IEditingStrategy {
    /**
     * Page level 1, the same as the doodle strategy; the editing page strategy returns 0.
     */
    private final int pageLevel = 1;

    private final int strategyId = R.id.strategy_border;

    /**
     * Built once for each instance; only the last spec differs from the doodle and editing page
     * lists, which end with the doodle and menu sections.
     */
    private final List<SectionSpec> sectionSpecs = CollectionsKt.listOf(
            PageContainerSection.Companion.getSPEC(),
            NotificationSection.Companion.getSPEC(),
            OperatingSection.Companion.getSPEC(),
            PreviewSection.Companion.getSPEC(),
            TransitionSection.Companion.getSPEC(),
            HdrSection.Companion.getSPEC(),
            BorderSection.Companion.getSPEC()
    );

    @Override
    @Nullable
    public ICustomPreviewMargin getCustomPreviewMargin() {
        // Kotlin interface default bodies are reached from Java through the static DefaultImpls
        // helpers, which take this as the receiver so a default can call back into this strategy's
        // own getters.
        return IEditingStrategy.DefaultImpls.getCustomPreviewMargin(this);
    }

    @Override
    public int getDoneBtnNameRes() {
        return IEditingStrategy.DefaultImpls.getDoneBtnNameRes(this);
    }

    @Override
    @NotNull
    public EffectPattern getEffectPattern() {
        // The border page fixes SINGLE_EFFECT, while the doodle and editing page strategies take
        // the interface default.
        return EffectPattern.SINGLE_EFFECT;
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

    @Override
    public boolean isUndoable() {
        // Undo support comes from the interface default here, while the doodle and editing page
        // strategies return true outright.
        return IEditingStrategy.DefaultImpls.isUndoable(this);
    }

    public int getStrategyID() {
        return strategyId;
    }

    @NotNull
    public List<SectionSpec> getSectionSpecs() {
        return sectionSpecs;
    }

    /**
     * Cancelling leaves without a dialog; only the editing page strategy returns true.
     */
    public boolean getShowDialogWhenCancel() {
        return false;
    }

    public int getStrategyNameRes() {
        return R.string.picture_editor_text_border_title;
    }

    /**
     * Comparison is off here, but the photo can still be touched and scrolled.
     */
    public boolean isComparable() {
        return false;
    }

    public boolean isPhotoTouchable() {
        return true;
    }

    public boolean isPhotoScrollable() {
        return true;
    }

    @Override
    public int getPageLevel() {
        return pageLevel;
    }
}
