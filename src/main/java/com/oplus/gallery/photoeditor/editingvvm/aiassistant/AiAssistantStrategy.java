/*
 * Describes how the editor sets up its AI assistant editing mode. It gives a fixed answer to each
 * question the editing framework asks through IEditingStrategy: which sections to load, how
 * effects are combined, and whether the photo can be compared, touched, scrolled or undone. Every
 * value is fixed when the object is built, so two instances always answer the same way.
 */
package com.oplus.gallery.photoeditor.editingvvm.aiassistant;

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
 * Editing strategy of the AI assistant.
 */
public final class AiAssistantStrategy implements IEditingStrategy {

    /**
     * Each public field below is returned as-is by the matching getter, so changing an initializer
     * changes what the framework reads.
     */
    public final boolean comparable = true;

    public final boolean showDialogWhenCancel = true;

    public final boolean photoTouchable = true;

    public final boolean photoScrollable = true;

    public final int strategyId = R.id.strategy_ai_assistant;

    /**
     * Read through getPageLevel(); this strategy reports level 1.
     */
    public final int pageLevel = 1;

    @NotNull
    public final EffectPattern effectPattern = EffectPattern.MULTI_EFFECT_WITH_CONTEXT;

    public final int strategyNameRes = R.string.picture3d_editor_text_ai_assistant;

    /**
     * The sections this mode loads, in list order, with the assistant's own section placed last
     * after the shared ones; the list is built once per instance and returned unchanged by
     * getSectionSpecs().
     */
    @NotNull
    public final List<SectionSpec> sectionSpecs = CollectionsKt.listOf(
            PageContainerSection.Companion.getSPEC(),
            NotificationSection.Companion.getSPEC(),
            OperatingSection.Companion.getSPEC(),
            PreviewSection.Companion.getSPEC(),
            TransitionSection.Companion.getSPEC(),
            HdrSection.Companion.getSPEC(),
            AiAssistantSection.Companion.getSPEC()
    );

    @Override
    @Nullable
    public ICustomPreviewMargin getCustomPreviewMargin() {
        // The getters that call IEditingStrategy.DefaultImpls run the interface's default body, so
        // these values follow the interface defaults rather than a value set here.
        return IEditingStrategy.DefaultImpls.getCustomPreviewMargin(this);
    }

    @Override
    public int getDoneBtnNameRes() {
        return IEditingStrategy.DefaultImpls.getDoneBtnNameRes(this);
    }

    @Override
    @NotNull
    public EffectPattern getEffectPattern() {
        return effectPattern;
    }

    @Override
    public boolean getNeedHideWatermark() {
        return IEditingStrategy.DefaultImpls.getNeedHideWatermark(this);
    }

    @Override
    public int getPageLevel() {
        return pageLevel;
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
    @NotNull
    public List<SectionSpec> getSectionSpecs() {
        return sectionSpecs;
    }

    @Override
    public boolean getShowDialogWhenCancel() {
        return showDialogWhenCancel;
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
    public boolean getTitleVisible() {
        return IEditingStrategy.DefaultImpls.getTitleVisible(this);
    }

    @Override
    public boolean isComparable() {
        return comparable;
    }

    @Override
    public boolean isCompareBelowPreview() {
        return IEditingStrategy.DefaultImpls.isCompareBelowPreview(this);
    }

    @Override
    public boolean isPhotoScrollable() {
        return photoScrollable;
    }

    @Override
    public boolean isPhotoTouchable() {
        return photoTouchable;
    }

    @Override
    public boolean isUndoable() {
        // Returns a literal rather than a field, so undo is always enabled for this mode.
        return true;
    }

}
