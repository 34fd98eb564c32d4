/*
 * Router entry into the editor's AI features. It opens single-item edit for a Uri, starts feature
 * actions, adds and counts custom stickers, and reports the editor's origin as a nullable string.
 */
package com.oplus.gallery.business_lib.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.oplus.gallery.router_lib.IRouter;
import com.oplus.gallery.standard_lib.file.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 编辑器AI相关入口
 */
public interface IEditorAiDM extends IRouter {

    /**
     * 进入单项编辑
     */
    void enterSingleEdit(@NotNull Uri uri, int type, @NotNull Activity activity);
    /**
     * Returns a boolean and receives an action that takes two ints.
     */
    boolean startFeatureAction(@NotNull Activity activity, @NotNull Function2<? super Integer, ? super Integer, Unit> action);
    /**
     * Adds a sticker from a file; the id may be null, and a no-argument callback is passed.
     */
    void insertCustomStickerItem(@NotNull Context context, @NotNull File file, @Nullable Long id, @NotNull Function0<Unit> function0);
    int getCustomStickerItemCount(@NotNull Context context);

    @Nullable
    String getEditorFrom();
}
