package com.oplus.gallery.basebiz.sidepane;

import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;

import org.jetbrains.annotations.NotNull;

/**
 * 侧边栏的状态调整接口
 */
public interface ISidePaneWithViewStateAdjust extends DefaultLifecycleObserver {

    /**
     * 向adjust中绑定需要调整的view
     */
    void bindView(@NotNull final View view);

    /**
     * 重置dispatcher的显示状态<br>
     * 当同一个activity内切换该dispatcher，重置一些数据后又切换了回来<br>
     * 这时需要刷新，否则会无法获取到dispatcher的数据
     */
    default void refresh() {
    }
}
