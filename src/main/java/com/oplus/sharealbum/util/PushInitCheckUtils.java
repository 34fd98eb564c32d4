/*
 * Passes the push register id from the push DM to ShareAlbumHelper when one is present.
 */
package com.oplus.sharealbum.util;

import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.ShareAlbumHelper;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class PushInitCheckUtils {
    @NotNull
    public static final PushInitCheckUtils INSTANCE = new PushInitCheckUtils();

    @JvmStatic
    public static final synchronized void checkPushInit() {
        String registerId = ApiDmManager.getPushDM().getRegisterId();
        // A null id means no registration happens on this call.
        if (registerId != null) {
            ShareAlbumHelper.INSTANCE.onPushRegister(registerId);
        }
    }
}
