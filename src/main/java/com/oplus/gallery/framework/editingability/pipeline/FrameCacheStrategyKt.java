package com.oplus.gallery.framework.editingability.pipeline;

/**
 * Only holds the pipeline frame cache limit, fixed at 200.
 */
public final class FrameCacheStrategyKt {
    // pipeline max cache size
    public static final long FRAME_CACHE_MAX_SIZE = 200;
}
