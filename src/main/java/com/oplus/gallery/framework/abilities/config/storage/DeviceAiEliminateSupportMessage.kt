/*
 * Builds a log line with the segmentation, inpainting and overall device support flags, plus the
 * time elapsed since start.
 */
package com.oplus.gallery.framework.abilities.config.storage

fun aiEliminateSupportMessage(
    segmentationSupport: Boolean,
    inpaintingSupport: Boolean,
    isDeviceSupport: Boolean,
    start: Long,
): String =
    buildString {
        append("[isDeviceSupportAiEliminate] ")
        append("segmentationSupport:")
        append(segmentationSupport)
        append(", inpaintingSupport:")
        append(inpaintingSupport)
        append(", isDeviceSupport:")
        append(isDeviceSupport)
        append(", cost time:")
        // start must be a System.currentTimeMillis() timestamp; elapsed time is measured when the
        // line is built, so start 1000 and now 1250 logs 250ms.
        append(System.currentTimeMillis() - start)
        append("ms")
    }
