/*
 * Lets a preview component react to effect request changes and report whether a given texture is
 * one it targets.
 */
package com.oplus.gallery.photoeditor.editingvvm.preview;

import com.oplus.gallery.photoeditor.editingvvm.operating.EffectRequestData;
import com.oplus.gallery.photoeditor.gl.texure.Texture;

import org.jetbrains.annotations.NotNull;

public interface IEffectRequestObserver {

    boolean onEffectRequestChanged(@NotNull EffectRequestData requestData);

    boolean isTargetTexture(@NotNull Texture texture);
}
