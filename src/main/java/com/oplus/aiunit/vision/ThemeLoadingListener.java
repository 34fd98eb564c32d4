/*
 * Reacts when theme items finish loading for EditorThemeState. If the state's controller is a
 * theme controller, it refreshes that controller with the loaded list. It then asks
 * ThemeSourceManager to retry downloads and has the state retry its pending items.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.Nullable;

import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.memories.app.EditorThemeState;
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorThemeUIController;
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListenerImpl;
import com.oplus.gallery.videoeditorpage.resource.manager.ThemeSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;

import java.util.List;

public class ThemeLoadingListener extends OnLoadingListenerImpl<ThemeItem> {
    public final EditorThemeState state;

    public ThemeLoadingListener(EditorThemeState themeState) {
        this.state = themeState;
    }

    @Override // com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListenerImpl, com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListener
    public void onLoadingFinish(int code, @Nullable List<? extends ThemeItem> list) {
        EditorBaseUIController uiController = this.state.mUIController;
        // Other controller types skip the refresh, but both retries still run. The code argument
        // is not checked, so the retries happen on every finish.
        if (uiController instanceof EditorThemeUIController) {
            ((EditorThemeUIController) uiController).refresh((List<ThemeItem>) list);
        }
        ThemeSourceManager.getInstance().retryDownload();
        this.state.retryPendingItems();
    }
}
