/*
 * Listens for the end of theme music loading. When the status is 1 or 2, it asks the
 * ThemeSourceManager singleton for network resources, passing a ThemeRefreshLoadingListener bound
 * to the same controller.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.Nullable;

import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorThemeUIController;
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListenerImpl;
import com.oplus.gallery.videoeditorpage.resource.manager.ThemeSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem;

import java.util.List;

public class ThemeMusicLoadingListener extends OnLoadingListenerImpl<MusicItem> {

    public final EditorThemeUIController controller;

    public ThemeMusicLoadingListener(EditorThemeUIController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onLoadingFinish(int status, @Nullable List<? extends MusicItem> data) {
        // Any other status ends here, and the loaded list is never read, so the data passed in has
        // no effect.
        if (status == 1 || status == 2) {
            ThemeSourceManager.getInstance().requestNetworkResource(new ThemeRefreshLoadingListener(controller));
        }
    }
}
