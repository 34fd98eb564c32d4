/*
 * Hands back the media item and frame extractor it was built with, as a Pair.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

/**
 * 媒体帧对提供者
 *
 * 将媒体项和帧提取器打包成对返回。
 *
 * @param mediaItem 要处理的媒体项
 * @param viewFrameExtractor 帧提取器
 */
internal class MediaFramePairProvider(
    private val mediaItem: MediaItem,
    private val viewFrameExtractor: LnsFrameExtractor
) : () -> Pair<MediaItem, LnsFrameExtractor> {
    override fun invoke(): Pair<MediaItem, LnsFrameExtractor> {
        // Each call makes a new Pair around the same two references.
        return Pair(mediaItem, viewFrameExtractor)
    }
}
