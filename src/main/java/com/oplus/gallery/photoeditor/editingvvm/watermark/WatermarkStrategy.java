/*
 * Fixed configuration for the watermark editing page, exposed through IEditingStrategy getters.
 * Each configured value is set once per instance in a public final field, and its getter returns
 * that field; the remaining getters either return a constant false or forward to the interface's
 * DefaultImpls. The class is not final, and PrivacyWatermarkStrategy changes its behaviour by
 * overriding getters while the fields keep these values, so read the getters rather than the
 * fields.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark;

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

public class WatermarkStrategy implements IEditingStrategy {
    public final int strategyId = R.id.strategy_watermark;
    /**
     * Base page level 1; PrivacyWatermarkStrategy reports 0 through its getPageLevel override.
     */
    public final int pageLevel = 1;
    /**
     * Sections the page is built from, in this order. Each SPEC getter is evaluated when the
     * instance is constructed, and listOf over an array gives a fixed-size list.
     */
    @NotNull
    public final List<SectionSpec> sectionSpecs = CollectionsKt.listOf(new SectionSpec[]{
            PageContainerSection.Companion.getSPEC(),
            NotificationSection.Companion.getSPEC(),
            OperatingSection.Companion.getSPEC(),
            PreviewSection.Companion.getSPEC(),
            TransitionSection.Companion.getSPEC(),
            HdrSection.Companion.getSPEC(),
            WatermarkSection.Companion.getSPEC()});
    public final int strategyNameRes = R.string.picture_editor_text_watermark;
    public final boolean photoTouchable = true;
    public final boolean photoScrollable = true;
    @NotNull
    public final EffectPattern effectPattern = EffectPattern.SINGLE_EFFECT;

    @Override
    public int getStrategyID() {
        return strategyId;
    }

    @Override
    public int getPageLevel() {
        return pageLevel;
    }

    @NotNull
    @Override
    public List<SectionSpec> getSectionSpecs() {
        return sectionSpecs;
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

    @NotNull
    @Override
    public EffectPattern getEffectPattern() {
        return effectPattern;
    }

    /**
     * No confirmation dialog on cancel for this page; the privacy subclass returns true instead.
     */
    @Override
    public boolean getShowDialogWhenCancel() {
        return false;
    }

    @Override
    public boolean isComparable() {
        return false;
    }

    /**
     * These getters carry no value of their own. Each one calls the matching static helper in
     * IEditingStrategy.DefaultImpls with this instance and returns whatever the interface default
     * yields, so changing that default changes this page as well.
     */
    @Nullable
    @Override
    public ICustomPreviewMargin getCustomPreviewMargin() {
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

    @Override
    public boolean isUndoable() {
        return IEditingStrategy.DefaultImpls.isUndoable(this);
    }
}
