/*
 * Describes the photo-repair editing page to the editing framework: a fixed strategy id, name
 * resource, comparable flag, page level 1 and the ordered list of sections the page is built from.
 * Touch and scroll are always enabled and the cancel dialog is always off. Every other property is
 * delegated to the IEditingStrategy default implementations, so changing those defaults changes
 * this page too.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair;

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
 * 照片修复: 相片修复.
 */
public final class RepairStrategy implements IEditingStrategy {
    /**
     * Identifies this strategy; getStrategyID returns this resource id unchanged.
     */
    public final int mStrategyId = R.id.strategy_repair;

    public final int mStrategyNameRes = R.string.picture3d_editor_text_repair;

    public final boolean mIsComparable = true;

    /**
     * Reported unchanged by getPageLevel.
     */
    public final int mPageLevel = 1;

    /**
     * Built once per instance, and getSectionSpecs returns this same list; RepairSection comes
     * last, after the shared page, notification, operating, preview, transition and HDR sections.
     */
    @NotNull
    public final List<SectionSpec> mSectionSpecs = CollectionsKt.listOf(
        PageContainerSection.Companion.getSPEC(),
        NotificationSection.Companion.getSPEC(),
        OperatingSection.Companion.getSPEC(),
        PreviewSection.Companion.getSPEC(),
        TransitionSection.Companion.getSPEC(),
        HdrSection.Companion.getSPEC(),
        RepairSection.Companion.getSPEC()
    );

    @Override
    public int getStrategyID() {
        return mStrategyId;
    }

    @Override
    public int getStrategyNameRes() {
        return mStrategyNameRes;
    }

    @Override
    public boolean isComparable() {
        return mIsComparable;
    }

    @Override
    public boolean isPhotoTouchable() {
        return true;
    }

    @Override
    public boolean isPhotoScrollable() {
        return true;
    }

    @Override
    public int getPageLevel() {
        return mPageLevel;
    }

    @Override
    public boolean getShowDialogWhenCancel() {
        // Fixed at false rather than deferring to the interface default like the getters below.
        return false;
    }

    @Override
    @NotNull
    public List<SectionSpec> getSectionSpecs() {
        return mSectionSpecs;
    }

    @Override
    @Nullable
    public ICustomPreviewMargin getCustomPreviewMargin() {
        // Delegates to the interface's shared default, passing this strategy so the default can
        // read its other properties.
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
        return IEditingStrategy.DefaultImpls.isUndoable(this);
    }
}
