/*
 * Fixed setup for the mosaic editing page: the constructor sets every field once, and the getters
 * return those final fields or defer to the IEditingStrategy defaults. The page sits at level 1,
 * allows undo, touching and scrolling the photo, and applies effects as
 * EffectPattern.MULTI_EFFECT_WITH_CONTEXT. Its section list chooses the sections the page is built
 * from, ending with the mosaic section. Comparison and the cancel dialog are switched off by
 * hard-coded overrides rather than by fields.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic;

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

public final class MosaicStrategy implements IEditingStrategy {

    /**
     * 策略ID
     */
    public final int strategyId;

    /**
     * 策略名称对应的资源ID
     */
    public final int strategyNameRes;

    /**
     * 页面在页面栈中的层级
     */
    public final int pageLevel;

    /**
     * 页面对应的效果应用类型
     */
    @NotNull
    public final EffectPattern effectPattern;

    /**
     * 该策略对应的SectionSpec List
     */
    @NotNull
    public final List<SectionSpec> sectionSpecs;

    /**
     * 是否允许撤销
     */
    public final boolean undoable;

    /**
     * 页面是否允许编辑照片
     */
    public final boolean photoTouchable;

    /**
     * 编辑照片的页面是否允许滚动
     */
    public final boolean photoScrollable;

    /**
     * Every field is final and assigned only here, so changing a mode means editing these
     * assignments; no setter exists.
     */
    public MosaicStrategy() {
        pageLevel = 1;
        strategyId = R.id.strategy_mosaic;
        strategyNameRes = R.string.picture3d_editor_text_mosaic;
        photoTouchable = true;
        photoScrollable = true;
        undoable = true;
        effectPattern = EffectPattern.MULTI_EFFECT_WITH_CONTEXT;
        // Seven specs in the written order, with the shared page, notification, operating,
        // preview, transition and HDR sections first and MosaicSection's own spec last.
        sectionSpecs = CollectionsKt.listOf(
                PageContainerSection.Companion.getSPEC(),
                NotificationSection.Companion.getSPEC(),
                OperatingSection.Companion.getSPEC(),
                PreviewSection.Companion.getSPEC(),
                TransitionSection.Companion.getSPEC(),
                HdrSection.Companion.getSPEC(),
                MosaicSection.Companion.getSPEC()
        );
    }

    @Override
    public boolean isUndoable() {
        return this.undoable;
    }

    @Override
    public boolean isPhotoTouchable() {
        return this.photoTouchable;
    }

    @Override
    public boolean isPhotoScrollable() {
        return this.photoScrollable;
    }

    @Override
    public int getPageLevel() {
        return this.pageLevel;
    }

    @Override
    public int getStrategyID() {
        return this.strategyId;
    }

    @Override
    public int getStrategyNameRes() {
        return this.strategyNameRes;
    }

    @NotNull
    @Override
    public EffectPattern getEffectPattern() {
        return this.effectPattern;
    }

    @NotNull
    @Override
    public List<SectionSpec> getSectionSpecs() {
        // Returns the same list built in the constructor, not a copy.
        return this.sectionSpecs;
    }

    /**
     * This and the getters below it, through isCompareBelowPreview, take whatever
     * IEditingStrategy's default implementation gives, so a change to those defaults changes the
     * mosaic page too.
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

    /**
     * Hard-coded false instead of a field or interface default, so comparison is off for this page
     * whatever the defaults say.
     */
    @Override
    public boolean isComparable() {
        return false;
    }

    /**
     * Also hard-coded false, so cancelling on this page does not ask for a dialog through this
     * flag.
     */
    @Override
    public boolean getShowDialogWhenCancel() {
        return false;
    }
}
