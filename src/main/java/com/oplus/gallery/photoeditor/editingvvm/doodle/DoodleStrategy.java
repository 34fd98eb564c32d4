/*
 * Sets up the doodle editing page under a fixed strategy id at page level 1. Its seven section
 * specs match the border strategy's in order, with the doodle section in the last slot. Layout
 * getters and the effect pattern pass this to IEditingStrategy.DefaultImpls. The rest return fixed
 * values: undoable, not comparable, no dialog on cancel, and a photo that can scroll but does not
 * take touch. All state is final, so repeated calls on one instance give the same results.
 */
package com.oplus.gallery.photoeditor.editingvvm.doodle;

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

@SuppressWarnings({"PMD.TooManyMethods", "PMD.CommentRequired", "PMD.MethodArgumentCouldBeFinal",
        "PMD.LocalVariableCouldBeFinal", "PMD.MethodNamingConventions", "PMD.MissingOverride"})
public final class DoodleStrategy implements IEditingStrategy {
    private final int strategyId = R.id.strategy_doodle;

    // Built once for each instance, and getSectionSpecs returns this same list on every call.
    private final List<SectionSpec> sectionSpecs = CollectionsKt.listOf(
            PageContainerSection.Companion.getSPEC(),
            NotificationSection.Companion.getSPEC(),
            OperatingSection.Companion.getSPEC(),
            PreviewSection.Companion.getSPEC(),
            TransitionSection.Companion.getSPEC(),
            HdrSection.Companion.getSPEC(),
            DoodleSection.Companion.getSPEC()
    );

    // Same level as the border strategy; the editing page strategy sits at level 0.
    private final int pageLevel = 1;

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
        // Uses the interface's default effect pattern, while the border strategy fixes
        // SINGLE_EFFECT.
        return IEditingStrategy.DefaultImpls.getEffectPattern(this);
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
    public int getStrategyID() {
        return strategyId;
    }

    @Override
    @NotNull
    public List<SectionSpec> getSectionSpecs() {
        return sectionSpecs;
    }

    @Override
    public boolean getShowDialogWhenCancel() {
        // Leaving with cancel shows no dialog, as with the border strategy.
        return false;
    }

    @Override
    public int getStrategyNameRes() {
        // Unlike the editing page strategy, which returns 0, this one gives a real string resource
        // as its title.
        return R.string.picture3d_editor_text_doodle_label;
    }

    @Override
    public boolean isComparable() {
        return false;
    }

    @Override
    public boolean isUndoable() {
        // Returns true outright, while the border strategy leaves undo to the interface default.
        return true;
    }

    @Override
    public boolean isPhotoTouchable() {
        // The photo takes no touch input under this strategy, yet it still scrolls; the border and
        // editing page strategies allow both.
        return false;
    }

    @Override
    public boolean isPhotoScrollable() {
        return true;
    }

    @Override
    public int getPageLevel() {
        return pageLevel;
    }
}
