package com.oplus.gallery.photoeditor.editingvvm.pmsticker;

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
 * The strategy of PmStickerStrategy is used to define the UI and functionality of the Sticker page.
 * It includes setting up section specifications required for page display, as well as defining
 * various parameters, such as page level, strategy ID, and strategy name.
 *
 * PmStickerStrategy 页面策略，用于定义贴纸页面的 UI 和功能。
 * 此策略通过设置页面所需的部件规格、页面级别、策略 ID、策略名称等参数，来定义贴纸页面的行为。
 */
public final class PmStickerStrategy implements IEditingStrategy {

    /**
     * Page level of this strategy.
     * 页面层级。
     */
    public final int pageLevel = 1;

    /**
     * List of section specifications required for the page display.
     * The section specifications include the page container, notification, operating, preview, transition, hdr and sticker sections.
     * 页面显示所需的部件规格列表。
     * 部件规格包括页面容器、通知、操作、预览、转场、HDR 和贴纸等部件规格。
     */
    public final @NotNull List<SectionSpec> sectionSpecs = CollectionsKt.listOf(
        PageContainerSection.Companion.getSPEC(),
        NotificationSection.Companion.getSPEC(),
        OperatingSection.Companion.getSPEC(),
        PreviewSection.Companion.getSPEC(),
        TransitionSection.Companion.getSPEC(),
        HdrSection.Companion.getSPEC(),
        PmStickerSection.Companion.getSPEC()
    );

    /**
     * Strategy ID, which is used to uniquely identify the strategy.
     * 策略 ID，用于唯一标识该策略。
     */
    public final int strategyId = R.id.strategy_pm_sticker;

    /**
     * Strategy name resource, which is used to display the name of the strategy on the UI.
     * 策略名称资源，用于在 UI 上显示该策略的名称。
     */
    public final int strategyNameRes = R.string.picture3d_editor_text_sticker;

    /**
     * Indicates whether the photo can be touched.
     * 是否可以触摸照片。
     */
    public final boolean photoTouchable = true;

    /**
     * Indicates whether the photo can be scrolled.
     * 是否可以滚动照片。
     */
    public final boolean photoScrollable = true;

    /**
     * Cancelling the sticker page never asks for confirmation.
     */
    @Override
    public boolean getShowDialogWhenCancel() {
        return false;
    }

    /**
     * This page reports itself as not comparable, even though isCompareBelowPreview below keeps
     * the interface default.
     */
    @Override
    public boolean isComparable() {
        return false;
    }

    /**
     * These getters return the public final fields above, so changing a field value changes what
     * the editing host reads.
     */
    @Override
    public int getPageLevel() {
        return pageLevel;
    }

    @Override
    public @NotNull List<SectionSpec> getSectionSpecs() {
        return sectionSpecs;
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
    public boolean isPhotoTouchable() {
        return photoTouchable;
    }

    @Override
    public boolean isPhotoScrollable() {
        return photoScrollable;
    }

    /**
     * From here on every method delegates to the Kotlin interface defaults in
     * IEditingStrategy.DefaultImpls. This page therefore follows those defaults; override a method
     * here to change it for stickers only.
     */
    @Override
    public @Nullable ICustomPreviewMargin getCustomPreviewMargin() {
        return IEditingStrategy.DefaultImpls.getCustomPreviewMargin(this);
    }

    @Override
    public int getDoneBtnNameRes() {
        return IEditingStrategy.DefaultImpls.getDoneBtnNameRes(this);
    }

    @Override
    public @NotNull EffectPattern getEffectPattern() {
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

    /**
     * Whether sticker edits can be undone comes from the interface default, not from a value set
     * on this page.
     */
    @Override
    public boolean isUndoable() {
        return IEditingStrategy.DefaultImpls.isUndoable(this);
    }
}
