/*
 * Shifts each page along the pager's axis by margin times its offset, which opens a gap between
 * neighbouring pages while swiping; the page must be a RecyclerView child held by this package's
 * ViewPager.
 */
package com.oplus.gallery.photopager.viewpager.widget;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.gallery.photopager.tools.Preconditions;

/**
 * 在滑动过程中添加对页和页之间的距离变化
 */
public class MarginPageTransformer implements ViewPager.PageTransformer {

    public final int margin;

    /**
     * 创建一个间距的页面变化器
     *
     * @param margin 间距大小(单位:px)
     */
    public MarginPageTransformer(@Px int margin) {
        Preconditions.checkArgumentNonnegative(margin, "Margin must be non-negative");
        this.margin = margin;
    }

    @Override
    public void transformPage(@NonNull View page, float offset) {
        ViewParent parent = page.getParent();
        ViewParent parentParent = parent.getParent();

        // Both levels are checked because the page's parent must be a RecyclerView whose own
        // parent is the ViewPager, and any other layout throws.
        if (!(parent instanceof RecyclerView)
                || !(parentParent instanceof ViewPager)) {
            throw new IllegalStateException(
                    "Expected the page view to be managed by a ViewPager2 instance.");
        }

        ViewPager viewPager2 = (ViewPager) parentParent;
        // Example: margin 20 and offset 0.5 give a 10 px shift, and offset -1 gives -20 px.
        float translation = margin * offset;
        // 0: horizontal orientation
        if (viewPager2.getOrientation() == 0) {
            // In right-to-left layouts the horizontal shift is negated, so the gap follows the
            // visual page order.
            page.setTranslationX(viewPager2.isRtl() ? -translation : translation);
        } else {
            page.setTranslationY(translation);
        }
    }
}
