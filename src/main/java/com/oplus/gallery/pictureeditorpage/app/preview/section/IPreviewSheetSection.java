/*
 * Contract that each preview section implements so the sheet can broadcast lifecycle,
 * state-change, texture, undo/redo, save and menu-refresh events to it. onInitData and
 * onTextureChanged are marked for worker threads, and undo and redo may pass a null result state.
 */
package com.oplus.gallery.pictureeditorpage.app.preview.section;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LifecycleOwner;

import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPreviewSheetSection extends LifecycleOwner {
    <T extends EditorBaseState> void beforeChangeState(@NotNull Class<T> cls);

    void onCreate();

    void onDestroy();

    @WorkerThread
    void onInitData();

    void onPause();

    void onRedo(@Nullable ResultState resultState);

    void onResume();

    void onSave();

    @WorkerThread
    void onTextureChanged();

    void onUndo(@Nullable ResultState resultState);

    void refreshMenuItemIfNeed();
}
