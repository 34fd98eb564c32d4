/*
 * Callback contract that extends the download ResultListener with one more hook, which receives
 * the parsed resource entity, or null, once an image file has been parsed.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.restrict;

import com.oplus.gallery.framework.abilities.download.processor.ResultListener;
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceEntity;

import org.jetbrains.annotations.Nullable;

public interface WatermarkDownloadImageListener extends ResultListener {
    void onParseImageFileFinished(@Nullable WatermarkMasterResourceEntity resourceEntity);
}
