/*
 * Callback contract for a transition animation: one method tells whether given preview data is
 * usable, the other applies properties from an animation provider.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.photo_page.viewmodel.pagemanagement.TransitionPreviewData;
import com.oplus.gallery.photopager.animationcontrol.AnimationPropertyProvider;

import org.jetbrains.annotations.NotNull;

public interface TransitionAnimationCallback {
   boolean isPreviewAvailable(@NotNull TransitionPreviewData previewData);

   void applyAnimationProperties(@NotNull AnimationPropertyProvider provider);
}
