/*
 * Builds a lazy log message that reports the size of a list, with the wording picked by kind.
 */
package com.oplus.aiunit.vision;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Builds a log message with the size of a list, the message chosen by kind.
 */
public final class ListSizeLogSupplier implements Function0 {
    public final List<?> list;

    public final int kind;

    public ListSizeLogSupplier(final List<?> list, final int kind) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 5 call list.size() directly, so a null list throws there.
        switch (kind) {
            case 0:
                return "convert ok size=" + list.size();
            case 1:
                return "cancelDownloadFiles, files size=" + list.size();
            case 2:
                return "cancelUploadFiles, files size=" + list.size();
            case 3:
                return "isAnyAlbumDirSwitchStateClose, localAlbumRelativePathList.size=" + list.size();
            case 4:
                return "isAnyAlbumDirSwitchStateClose, localExistTimerShaftRelativePathList.size=" + list.size();
            case 5:
                return "getDataMediaIdMap, filePaths size = " + list.size();
            default:
                // Only this default branch tolerates null. For example, a null list gives
                // "[doRenderPipelines] pipelines size:null", and a three-item list gives
                // "...size:3".
                return new StringBuilder().append("[doRenderPipelines] pipelines size:")
                        .append(list == null ? null : Integer.valueOf(list.size())).toString();
        }
    }
}
