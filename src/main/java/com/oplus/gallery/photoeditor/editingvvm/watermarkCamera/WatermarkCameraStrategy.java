/*
 * Describes the watermark editing screen used inside the camera capture flow. It reports a fixed
 * strategy id, page level 1, a done-button label and four sections: page container, notification,
 * transition and the watermark camera section. Title, before/after comparison, touching and
 * scrolling the photo are all off, and cancelling shows no dialog. The remaining settings delegate
 * to IEditingStrategy.DefaultImpls, so they follow the interface's shared defaults and change
 * whenever those defaults change.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera;

import com.oplus.gallery.foundation.archv2.section.SectionSpec;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.editingvvm.EffectPattern;
import com.oplus.gallery.photoeditor.editingvvm.ICustomPreviewMargin;
import com.oplus.gallery.photoeditor.editingvvm.IEditingStrategy;
import com.oplus.gallery.photoeditor.editingvvm.notification.NotificationSection;
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageContainerSection;
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 在相机拍摄流程下使用的水印大师样式
 */
public final class WatermarkCameraStrategy implements IEditingStrategy {
    /**
     * 水印相机样式
     */
    public final int strategyId = R.id.strategy_watermark_camera;

    /**
     * 获取当前Strategy对应的标识，用于区分哪个Strategy
     *
     * @return 标识
     */
    @Override
    public int getStrategyID() {
        // Returns the field set once at construction, so every call on an instance yields the same
        // id.
        return strategyId;
    }

    /**
     * 获取标题名称
     *
     * @return 标题名称
     */
    @Override
    public int getStrategyNameRes() {
        // 0 is not a valid Android resource id, so no title string is supplied; this matches
        // getTitleVisible returning false.
        return 0;
    }

    /**
     * 是否展示标题
     */
    @Override
    public boolean getTitleVisible() {
        return false;
    }

    /**
     * 是否支持前后对比
     */
    @Override
    public boolean isComparable() {
        // Comparison stays off here, and unlike WatermarkMasterStrategy the photo cannot be
        // touched or scrolled either.
        return false;
    }

    /**
     * 图片是否可以触摸
     */
    @Override
    public boolean isPhotoTouchable() {
        return false;
    }

    /**
     * 图片是否可以缩放
     */
    @Override
    public boolean isPhotoScrollable() {
        return false;
    }

    /**
     * 界面所处的层级
     */
    public final int pageLevel = 1;

    @Override
    public int getPageLevel() {
        // Same level 1 as WatermarkMasterStrategy, while PrivacyWatermarkMasterStrategy reports 0.
        return pageLevel;
    }

    @Override
    public boolean getShowDialogWhenCancel() {
        // Cancelling leaves the screen directly with no confirmation dialog.
        return false;
    }

    /**
     * 该策略入口处的Section列表
     */
    @NotNull
    public final List<SectionSpec> sectionSpecs = CollectionsKt.listOf(new SectionSpec[]{
            PageContainerSection.Companion.getSPEC(), NotificationSection.Companion.getSPEC(), TransitionSection.Companion.getSPEC(),
            WatermarkCameraSection.Companion.getSPEC()
    });

    /**
     * Hands back the same list built at construction on every call; it keeps the declared order
     * and, unlike the master strategy, leaves out the operating, preview and HDR sections.
     */
    @NotNull
    @Override
    public List<SectionSpec> getSectionSpecs() {
        return sectionSpecs;
    }

    /**
     * 用于页面底部done的显示名
     */
    public final int doneBtnNameRes = R.string.pitcure_edtior_text_watermark_use;

    /**
     * 用于页面底部done的显示
     */
    @Override
    public int getDoneBtnNameRes() {
        // Overrides the interface default so the done button shows the resource held in
        // doneBtnNameRes.
        return doneBtnNameRes;
    }

    /**
     * 在当前Strategy下，预览区域相对于边界的margin
     */
    @Override
    @Nullable
    public ICustomPreviewMargin getCustomPreviewMargin() {
        // The result may be null, as the annotation allows; callers must handle that case.
        return IEditingStrategy.DefaultImpls.getCustomPreviewMargin(this);
    }

    /**
     * 获取效果的呈现方式
     */
    @Override
    @NotNull
    public EffectPattern getEffectPattern() {
        return IEditingStrategy.DefaultImpls.getEffectPattern(this);
    }

    /**
     * 是否需要隐藏水印
     */
    @Override
    public boolean getNeedHideWatermark() {
        return IEditingStrategy.DefaultImpls.getNeedHideWatermark(this);
    }

    /**
     * This and the overrides below keep the interface defaults rather than fixed values.
     */
    @Override
    public int getRestoreChangeWithAnimator() {
        return IEditingStrategy.DefaultImpls.getRestoreChangeWithAnimator(this);
    }

    /**
     * 预览时是否保留安全边距
     */
    @Override
    public boolean getSafeMarginWhenPreview() {
        return IEditingStrategy.DefaultImpls.getSafeMarginWhenPreview(this);
    }

    /**
     * 对比按钮是否显示在预览下方
     */
    @Override
    public boolean isCompareBelowPreview() {
        return IEditingStrategy.DefaultImpls.isCompareBelowPreview(this);
    }

    /**
     * 是否支持撤销
     */
    @Override
    public boolean isUndoable() {
        return IEditingStrategy.DefaultImpls.isUndoable(this);
    }
}
