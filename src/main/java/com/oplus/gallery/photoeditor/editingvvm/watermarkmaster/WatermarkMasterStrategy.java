/*
 * Describes the main watermark master editing screen and serves as the base for
 * PrivacyWatermarkMasterStrategy. It declares seven sections in order: page container,
 * notification, operating, preview, transition, HDR and watermark master. The photo can be touched
 * and scrolled but not compared before and after, and cancelling shows no dialog. Title
 * visibility, margins, undo, done label and effect pattern come from
 * IEditingStrategy.DefaultImpls. Restore-change is fixed at 0, and subclasses inherit every value
 * they do not override.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster;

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
 * 水印大师相应界面的样式
 */
public class WatermarkMasterStrategy implements IEditingStrategy {
    /**
     * 水印大师样式
     */
    public final int strategyId = R.id.strategy_watermark_master;

    @Override
    public int getStrategyID() {
        // The privacy subclass overrides this getter, so its instances return a different id even
        // though this field is still set.
        return strategyId;
    }

    /**
     * 标题名称
     */
    public final int strategyNameRes = R.string.picture_editor_text_watermark;

    @Override
    public int getStrategyNameRes() {
        return strategyNameRes;
    }

    @Override
    public int getRestoreChangeWithAnimator() {
        // Fixed at 0 instead of the interface default; the privacy subclass inherits this value.
        return 0;
    }

    /**
     * 是否显示标题
     */
    @Override
    public boolean getTitleVisible() {
        return IEditingStrategy.DefaultImpls.getTitleVisible(this);
    }

    /**
     * 对比按钮是否显示在预览下方
     */
    @Override
    public boolean isCompareBelowPreview() {
        return IEditingStrategy.DefaultImpls.isCompareBelowPreview(this);
    }

    /**
     * 预览时是否保留安全边距
     */
    @Override
    public boolean getSafeMarginWhenPreview() {
        return IEditingStrategy.DefaultImpls.getSafeMarginWhenPreview(this);
    }

    @Override
    public boolean getShowDialogWhenCancel() {
        // No dialog here; PrivacyWatermarkMasterStrategy overrides this to return true.
        return false;
    }

    /**
     * 是否需要隐藏水印
     */
    @Override
    public boolean getNeedHideWatermark() {
        // Uses the interface default, which PrivacyWatermarkMasterStrategy replaces with true.
        return IEditingStrategy.DefaultImpls.getNeedHideWatermark(this);
    }

    /**
     * 是否支持前后对比
     */
    @Override
    public boolean isComparable() {
        // Comparison is off even though touching and scrolling the photo are both enabled.
        return false;
    }

    /**
     * 图片是否可以触摸
     */
    public final boolean photoTouchable = true;

    @Override
    public boolean isPhotoTouchable() {
        return photoTouchable;
    }

    /**
     * 图片是否可以缩放
     */
    public final boolean photoScrollable = true;

    @Override
    public boolean isPhotoScrollable() {
        return photoScrollable;
    }

    /**
     * 在当前Strategy下，预览区域相对于边界的margin
     */
    @Override
    @Nullable
    public ICustomPreviewMargin getCustomPreviewMargin() {
        return IEditingStrategy.DefaultImpls.getCustomPreviewMargin(this);
    }

    /**
     * 是否支持撤销
     */
    @Override
    public boolean isUndoable() {
        return IEditingStrategy.DefaultImpls.isUndoable(this);
    }

    /**
     * 界面所处的层级
     */
    public final int pageLevel = 1;

    @Override
    public int getPageLevel() {
        // Level 1 here; the privacy subclass overrides the getter to return 0, so the field does
        // not apply to it.
        return pageLevel;
    }

    /**
     * 该策略入口处的Section列表
     */
    @NotNull
    public final List<SectionSpec> sectionSpecs = CollectionsKt.listOf(new SectionSpec[]{
            PageContainerSection.Companion.getSPEC(), NotificationSection.Companion.getSPEC(), OperatingSection.Companion.getSPEC(),
            PreviewSection.Companion.getSPEC(), TransitionSection.Companion.getSPEC(), HdrSection.Companion.getSPEC(),
            WatermarkMasterSection.Companion.getSPEC()
    });

    @NotNull
    @Override
    public List<SectionSpec> getSectionSpecs() {
        // Returns the one list built per instance; subclasses share these seven sections in the
        // same order.
        return sectionSpecs;
    }

    /**
     * 用于页面底部done的显示名
     */
    @Override
    public int getDoneBtnNameRes() {
        // Keeps the interface default label, unlike WatermarkCameraStrategy, which sets its own
        // label.
        return IEditingStrategy.DefaultImpls.getDoneBtnNameRes(this);
    }

    /**
     * 获取效果的呈现方式
     */
    @Override
    @NotNull
    public EffectPattern getEffectPattern() {
        return IEditingStrategy.DefaultImpls.getEffectPattern(this);
    }
}
