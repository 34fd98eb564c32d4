/*
 * Clips and rotates a texture with the given matrix, clip rect and pose. The boolean is the
 * immediate outcome, and ClipSheet treats false as a failure. The resulting texture and bitmap
 * come back later through the two-argument callback.
 */
package com.oplus.gallery.pictureeditorpage.app.rotateclip;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.oplus.gallery.foundation.opengl.transform.Matrix;
import com.oplus.gallery.foundation.opengl.transform.Pose;
import com.oplus.gallery.photoeditor.gl.texure.Texture;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public interface ImageClipAndRotate {
    boolean clipAndRotate(@NotNull Texture texture,
                          @NotNull Matrix matrix,
                          @NotNull RectF rectF,
                          @NotNull Pose pose,
                          @NotNull Function2<? super Texture, ? super Bitmap, Unit> function2);
}
