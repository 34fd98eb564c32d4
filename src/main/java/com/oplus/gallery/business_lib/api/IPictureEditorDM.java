/*
 * Router entry for cropping an image Uri and setting it as wallpaper, each started from an
 * Activity.
 */
package com.oplus.gallery.business_lib.api;

import android.app.Activity;
import android.net.Uri;

import com.oplus.gallery.router_lib.IRouter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPictureEditorDM extends IRouter {

    /**
     * 进入裁剪
     */
    void startCropForResult(@NotNull Activity activity, @NotNull Uri uri);

    /**
     * 设置壁纸
     */
    void setWallPaper(@NotNull Activity activity, @NotNull Uri uri);

    /**
     * Success and error callback; onError may receive a null Error.
     */
    interface DocCallback {
        void onSuccess();

        void onError(@Nullable Error error);
    }
}
