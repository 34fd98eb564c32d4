/*
 * Chains resource loading. When the music list finishes loading, whatever its result code or list,
 * it asks the ThemeSourceManager singleton to request network resources, passing along the
 * listener supplied at construction.
 */
package com.oplus.aiunit.vision;

import androidx.annotation.Nullable;

import com.oplus.gallery.videoeditorpage.memories.app.EditorThemeState;
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListenerImpl;
import com.oplus.gallery.videoeditorpage.resource.manager.ThemeSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem;

import java.util.List;

public class MusicThenThemeLoadingListener extends OnLoadingListenerImpl<MusicItem> {
    /**
     * Receives the results of the network request started in onLoadingFinish.
     */
    public final OnLoadingListenerImpl networkListener;


    public MusicThenThemeLoadingListener(EditorThemeState editorThemeState,OnLoadingListenerImpl networkListener) {
        this.networkListener = networkListener;
    }

    @Override // com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListenerImpl
    public void onLoadingFinish(int i, @Nullable List<? extends MusicItem> list) {
        ThemeSourceManager.getInstance().requestNetworkResource(this.networkListener);
    }
}
