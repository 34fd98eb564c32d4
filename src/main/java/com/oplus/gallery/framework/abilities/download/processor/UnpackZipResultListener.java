/*
 * Adds to ResultListener a second hook that receives a non-null list of files; lists of any File
 * subtype are accepted.
 */
package com.oplus.gallery.framework.abilities.download.processor;

import com.oplus.gallery.standard_lib.file.File;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface UnpackZipResultListener extends ResultListener {
    void onUnzipDownloadFinished(@NotNull List<? extends File> files);
}
