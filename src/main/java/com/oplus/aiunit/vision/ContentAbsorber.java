/*
 * Declares one callback that receives a ListIterator over Content items to work through.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.animation.content.Content;

import java.util.ListIterator;

public interface ContentAbsorber {
    void absorbContent(ListIterator<Content> listIterator);
}
