/*
 * Single-method contract that gives an implementer a ListIterator over Lottie Content objects.
 */
package com.oplus.aiunit.vision;

import com.airbnb.lottie.animation.content.Content;

import java.util.ListIterator;

public interface LottieContentAbsorber {
    void absorbContent(ListIterator<Content> listIterator);
}
