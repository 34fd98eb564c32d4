package com.oplus.gallery.photoeditor.editingvvm.watermark;

import org.jetbrains.annotations.Nullable;

public final class WatermarkRecordKt {

    /**
     * get the valid string, null when the content is null or empty.
     */
    @Nullable
    public static final String getContent(@Nullable final String content) {
        // An empty string is treated as absent, so callers need only a null check.
        return content == null || content.length() == 0 ? null : content;
    }
}
