/*
 * Applies each registered transformer to the same page and position in insertion order, so a later
 * transformer can override view properties set by an earlier one.
 */
package com.oplus.gallery.photopager.viewpager.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 可组合的页面转换器
 */
public final class CompositePageTransformer implements ViewPager2.PageTransformer {

    public final List<ViewPager2.PageTransformer> transformers = new ArrayList<>();

    /**
     * 添加页面变化器
     */
    public void addTransformer(@NonNull ViewPager2.PageTransformer transformer) {
        // Duplicates are allowed, so a transformer added twice runs twice per transformPage call.
        transformers.add(transformer);
    }

    /**
     * 删除页面变化器
     */
    public void removeTransformer(@NonNull ViewPager2.PageTransformer transformer) {
        // Removes only the first matching entry, so a duplicate stays active; the plain ArrayList
        // must not be changed from inside transformPage.
        transformers.remove(transformer);
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        for (ViewPager2.PageTransformer transformer : transformers) {
            transformer.transformPage(page, position);
        }
    }
}
