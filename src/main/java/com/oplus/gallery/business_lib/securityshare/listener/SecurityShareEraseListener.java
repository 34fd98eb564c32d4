/*
 * Callback for an erase operation: progress updates, then either success with a map from Path to
 * Uri, or failure with a nullable type string.
 */
package com.oplus.gallery.business_lib.securityshare.listener;

import android.net.Uri;

import com.oplus.gallery.business_lib.model.data.base.Path;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SecurityShareEraseListener {
    void onErasing(int progress);

    void onEraseSuccess(@NotNull HashMap<Path, Uri> target);

    void onEraseFailed(@Nullable String type);
}
