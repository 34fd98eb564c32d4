/*
 * Integer download states, none 0, lost 1 and new 2, exposed as constants beside a shared
 * INSTANCE.
 */
package com.oplus.gallery.framework.abilities.download.aiunit;

import org.jetbrains.annotations.NotNull;

public final class AIUnitDownloadState {
    @NotNull
    public static final AIUnitDownloadState INSTANCE = new AIUnitDownloadState();
    /**
     * 当前状态
     */
    public static final int DOWNLOAD_NONE = 0;
    public static final int DOWNLOAD_LOST = 1;
    public static final int DOWNLOAD_NEW = 2;
}
