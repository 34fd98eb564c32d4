/*
 * Loading listener that hands the finished theme list to the theme UI controller's refresh and
 * then logs the result code.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorThemeUIController;
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListenerImpl;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;

import java.util.List;

/**
 * 主题加载监听器
 */
public class ThemeRefreshLoadingListener extends OnLoadingListenerImpl<ThemeItem> {
    public final EditorThemeUIController controller;

    /**
     * 初始化
     *
     * @param controller themeUIController
     */
    public ThemeRefreshLoadingListener(EditorThemeUIController controller) {
        this.controller = controller;
    }

    /**
     * 加载完成
     *
     * @param error    结果码
     * @param networks 加载到的主题列表
     */
    @Override
    public void onLoadingFinish(int error, @Nullable List<? extends ThemeItem> networks) {
        // The nullable wildcard list is cast unchecked and passed as given, possibly null. refresh
        // runs whatever the error code, before the code is logged.
        controller.refresh((List<ThemeItem>) networks);
        GLog.d("EditorThemeUIController", "updateNetworkSourceLists, loading finish, code = " + error);
    }
}
