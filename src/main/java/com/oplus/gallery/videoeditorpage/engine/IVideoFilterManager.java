package com.oplus.gallery.videoeditorpage.engine;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the clip filter effect of a filter by name.
 */
public interface IVideoFilterManager {
    @Nullable
    BaseVideoClipEffect getVideoClipFilter(@Nullable String name);
}
