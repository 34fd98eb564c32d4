/*
 * Formats on demand the batch result counts from the gallery database and from MediaStore for
 * updateFileMetadata.
 */
package com.oplus.aiunit.vision

import android.content.ContentProviderResult
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult
import kotlin.jvm.internal.Ref

/**
 * updateFileMetadata 的日志信息，输出 Gallery Database 与 MediaStore 的结果数量.
 */
class FileMetadataUpdateLogMessage(
    private val resultsForGallery: Array<BatchResult>,
    private val resultsForMediaStore: Ref.ObjectRef<Array<ContentProviderResult>?>
) : Function0<String> {
    /**
     * 在固定的拼接信息中加上 Gallery Database 与 MediaStore 结果数量的数据信息.
     *
     * @return 拼装后的输出字符串信息.
     */
    override fun invoke(): String {
        // The MediaStore array is read through the Ref at invoke time and counts as 0 when null;
        // for example, 3 gallery results and no array give galleryStoreCount:3, mediaStoreCount:0.
        return LogTextBuilderUtils.newLogBuilder("updateFileMetadata galleryStoreCount:")
            .append(resultsForGallery.size)
            .append(", mediaStoreCount:")
            .append(resultsForMediaStore.element?.size ?: 0)
            .toString()
    }
}
