/*
 * Describes the text doodle editing mode to the editing framework through IEditingStrategy: its
 * id, its name resource, the sections it needs and its behaviour flags. Each answer is a constant
 * except the section list. That list is built once per instance, so every getSectionSpecs call
 * returns the same list. The last seven getters have no values of their own and forward to the
 * interface's shared defaults.
 */
package com.oplus.gallery.photoeditor.editingvvm.text;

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
 * The Text Strategy.
 */
public final class TextStrategy implements IEditingStrategy {

    /**
     * The specs are held in the order written here, with TextSection last; getSectionSpecs hands
     * out this list as it is.
     */
    @NotNull
    private final List<SectionSpec> sectionSpecs = CollectionsKt.listOf(new SectionSpec[]{
            PageContainerSection.Companion.getSPEC(),
            NotificationSection.Companion.getSPEC(),
            OperatingSection.Companion.getSPEC(),
            PreviewSection.Companion.getSPEC(),
            TransitionSection.Companion.getSPEC(),
            HdrSection.Companion.getSPEC(),
            TextSection.Companion.getSPEC()
    });

    @Override
    public int getStrategyID() {
        return R.id.strategy_text;
    }

    @Override
    public int getPageLevel() {
        // A fixed level of 1 for this page, the same on every call.
        return 1;
    }

    @Override
    public boolean isComparable() {
        // Returning false turns off comparison for this mode, so isCompareBelowPreview only
        // matters for strategies that return true here.
        return false;
    }

    @Override
    @NotNull
    public List<SectionSpec> getSectionSpecs() {
        return sectionSpecs;
    }

    @Override
    public boolean isPhotoTouchable() {
        // Touches on the photo are switched off while scrolling is switched on, a split the
        // strategy keeps on purpose.
        return false;
    }

    @Override
    public boolean getShowDialogWhenCancel() {
        return false;
    }

    @Override
    public int getStrategyNameRes() {
        return R.string.picture3d_editor_text_doodle_text;
    }

    @Override
    public boolean isUndoable() {
        // Undo is allowed, which fits the redo and undo callbacks on DoodleEventListener.
        return true;
    }

    @Override
    public boolean isPhotoScrollable() {
        return true;
    }

    @Override
    @NotNull
    public EffectPattern getEffectPattern() {
        // Only one effect applies at a time in this mode.
        return EffectPattern.SINGLE_EFFECT;
    }

    @Override
    @Nullable
    public ICustomPreviewMargin getCustomPreviewMargin() {
        // Kotlin interface defaults sit in the DefaultImpls class, and Java implementers must call
        // them by hand and pass this. The six getters below follow the same pattern.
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
