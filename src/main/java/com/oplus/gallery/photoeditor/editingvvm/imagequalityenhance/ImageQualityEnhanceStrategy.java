/*
 * Describes the image quality enhance editing mode to the BaseAIStrategy framework: which sections
 * to build, its id, its title string and its interaction flags. Each getter returns a final field
 * set at construction, so these values are fixed per instance. The subclasses in this package
 * override only the id and page level, and reuse the section list and flags defined here.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance;

import com.oplus.gallery.foundation.archv2.section.SectionSpec;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.editingvvm.BaseAIStrategy;
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection;
import com.oplus.gallery.photoeditor.editingvvm.notification.NotificationSection;
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingSection;
import com.oplus.gallery.photoeditor.editingvvm.pagecontainer.PageContainerSection;
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewSection;
import com.oplus.gallery.photoeditor.editingvvm.transition.TransitionSection;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public class ImageQualityEnhanceStrategy extends BaseAIStrategy {
    /**
     * Subclasses declare their own strategyId field, which hides this one. Only the overridden
     * getStrategyID decides which id callers actually see.
     */
    public final int strategyId = R.id.strategy_image_quality_enhance;

    /**
     * Built once per instance with Kotlin listOf, which gives a read-only list. The enhance
     * section's spec is listed last, after the shared container, notification, operating, preview,
     * transition and HDR specs.
     */
    @NotNull
    public final List<SectionSpec> sectionSpecs = CollectionsKt.listOf(new SectionSpec[]{
            PageContainerSection.Companion.getSPEC(),
            NotificationSection.Companion.getSPEC(),
            OperatingSection.Companion.getSPEC(),
            PreviewSection.Companion.getSPEC(),
            TransitionSection.Companion.getSPEC(),
            HdrSection.Companion.getSPEC(),
            ImageQualityEnhanceSection.Companion.getSPEC()
    });

    public final int strategyNameRes = com.oplus.gallery.basebiz.R.string.image_quality_enhance_title;

    /**
     * This flag and the two below are all true and are exposed only through the matching getters.
     */
    public final boolean comparable = true;

    public final boolean photoTouchable = true;

    public final boolean photoScrollable = true;

    @Override
    @NotNull
    public List<SectionSpec> getSectionSpecs() {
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
    public boolean isComparable() {
        return comparable;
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
     * Hard-coded false instead of backed by a field. Neither subclass in this package overrides
     * it, so all three strategies report false.
     */
    @Override
    public boolean getShowDialogWhenCancel() {
        return false;
    }
}
