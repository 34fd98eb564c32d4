/*
 * Configures one editing page through IEditingStrategy with fixed values: page level 1, seven
 * section specs, a photo that scrolls and takes touches, and the R.id.strategy_sticker id. Its own
 * getters return these fields or constants, and the rest forward to IEditingStrategy.DefaultImpls,
 * so those answers follow the interface defaults.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker;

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
 * 贴纸策略类，用于处理图片编辑的贴纸相关操作。
 */
public final class StickerStrategy implements IEditingStrategy {
    /**
     * Read back through getPageLevel; the getters below return these fields rather than repeating
     * literals.
     */
    public final int pageLevel = 1;

    /**
     * Seven specs in a fixed order, ending with StickerSection; getSectionSpecs returns this same
     * list instance on each call.
     */
    @NotNull
    public final List<SectionSpec> sectionSpecs = CollectionsKt.listOf(
            (PageContainerSection.Companion.getSPEC()), (NotificationSection.Companion.getSPEC()),
            (OperatingSection.Companion.getSPEC()), (PreviewSection.Companion.getSPEC()),
            (TransitionSection.Companion.getSPEC()), (HdrSection.Companion.getSPEC()),
            (StickerSection.Companion.getSPEC())
    );

    /**
     * Both flags are true, so the preview photo can scroll and accept touches while this page is
     * shown.
     */
    public final boolean photoScrollable = true;

    public final boolean photoTouchable = true;

    /**
     * Returned by getStrategyID as this page's identifier.
     */
    public final int strategyId = R.id.strategy_sticker;

    @Nullable
    @Override
    public ICustomPreviewMargin getCustomPreviewMargin() {
        // DefaultImpls holds the interface's default bodies, and passing this gives each default
        // body its receiver.
        return IEditingStrategy.DefaultImpls.getCustomPreviewMargin(this);
    }

    @Override
    public int getDoneBtnNameRes() {
        return IEditingStrategy.DefaultImpls.getDoneBtnNameRes(this);
    }

    @NotNull
    @Override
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

    @NotNull
    @Override
    public List<SectionSpec> getSectionSpecs() {
        return sectionSpecs;
    }

    @Override
    public int getPageLevel() {
        return pageLevel;
    }

    @Override
    public boolean isPhotoScrollable() {
        return photoScrollable;
    }

    /**
     * Unlike the delegated methods above, these answers are fixed here: no dialog on cancel, no
     * compare, and no name resource.
     */
    @Override
    public boolean getShowDialogWhenCancel() {
        return false;
    }

    @Override
    public boolean isPhotoTouchable() {
        return photoTouchable;
    }

    @Override
    public boolean isComparable() {
        return false;
    }

    @Override
    public int getStrategyNameRes() {
        // 0 is never a valid Android resource id, so it stands for no strategy name string.
        return 0;
    }

    @Override
    public int getStrategyID() {
        return strategyId;
    }
}
