/*
 * Reports GIF synthesis progress, completion, failure with an int code and a message, and timeout.
 * On completion, height comes before width in the arguments.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common;

import org.jetbrains.annotations.NotNull;

public interface GifSynthesisListener {
    void onGifSynthesisCompleted(@NotNull String path, @NotNull String fileName, float height, float width);

    void onGifSynthesisProgress(double progress);

    void onGifSynthesisFailed(int code, @NotNull String msg);

    void onGifSynthesisTimeOut();
}
