/*
 * An empty final class with no members, holding no state or behavior.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift;

public final class PhotoLnSInterceptTouchEventListenerKt {}
