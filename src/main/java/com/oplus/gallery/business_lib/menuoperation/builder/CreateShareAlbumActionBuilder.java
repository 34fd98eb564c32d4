/*
 * Adds a weakly held activity to the shared action parameters, stored by innerBuild under
 * activity_ref.
 */
package com.oplus.gallery.business_lib.menuoperation.builder;

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreateShareAlbumActionBuilder extends ActionBuilder {
    @Nullable
    public WeakReference<BaseActivity> activityRef;

    @NotNull
    @Override
    public HashMap<String, Object> innerBuild() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("activity_ref", activityRef);
        return paramsMap;
    }

    @NotNull
    public final CreateShareAlbumActionBuilder setActivity(@Nullable final BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        return this;
    }
}
