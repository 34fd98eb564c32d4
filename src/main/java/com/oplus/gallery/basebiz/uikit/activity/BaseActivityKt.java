/*
 * Picks the container id for normal and secondary UI: the full-screen container when the
 * activity's view tree has one, otherwise the base container.
 */
package com.oplus.gallery.basebiz.uikit.activity;

import android.app.Activity;
import android.view.View;

import com.oplus.gallery.foundation.ui.R;

import org.jetbrains.annotations.Nullable;

/**
 * BaseActivity工具类.
 */
public final class BaseActivityKt {
    /**
     * 根据是否存在全屏界面，选择用于放置 普通UI及二级UI 的容器，若存在全屏界面则使用该容器，否则使用base自身容器.
     * <p>
     * 注：这里仅需判断视图是否存在，不需要判断是否可见。
     * </p>
     *
     * @param activity activity
     * @return 容器ID
     */
    public static int findFullScreenContainerId(@Nullable Activity activity) {
        // A null activity skips the lookup and falls back to the base container. Only presence
        // counts, so a hidden full-screen container still wins.
        View fullFragmentContainer = activity != null ? activity.findViewById(R.id.full_fragment_container) : null;
        return fullFragmentContainer != null ? R.id.full_fragment_container : com.oplus.gallery.basebiz.R.id.base_fragment_container;
    }
}
