package com.oplus.gallery.framework.abilities.scan.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IFaceDetect {
    boolean init();

    void release();

    /**
     * detect the face
     * @param input bitmap input
     * @return detect result
     */
    @Nullable
    List<Rect> detect(@NotNull Bitmap input);
}
