/*
 * Exposes the cloud SDK's package-name lookup as a static call that needs no caller context.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.agent;

import com.heytap.cloud.sdk.base.CloudBaseUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CloudBaseUtilsAgent {
    @NotNull
    public static final CloudBaseUtilsAgent INSTANCE = new CloudBaseUtilsAgent();

    @Nullable
    @JvmStatic
    public static final String getCloudPackageName() {
        // The context comes from ContextGetter, which is shared by the whole process.
        return CloudBaseUtils.getCloudPackageName(ContextGetter.INSTANCE.getContext());
    }
}
