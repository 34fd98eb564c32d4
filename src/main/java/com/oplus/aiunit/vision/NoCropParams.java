/*
 * Single shared CropParams instance, reached through INSTANCE, that adds no fields and whose
 * toString returns "NoCrop".
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams;

import org.jetbrains.annotations.NotNull;

public final class NoCropParams extends CropParams {
  @NotNull
  public static final NoCropParams INSTANCE = new NoCropParams();

  @Override
  @NotNull
  public String toString() {
    return "NoCrop";
  }
}
