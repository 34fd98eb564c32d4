/*
 * Gesture kinds a snapback can come from: rotate, scale, translate, transform.
 */
package com.oplus.gallery.framework.abilities.cast.action;

public enum SnapbackFrom {
    ROTATE,
    SCALE,
    TRANSLATE,
    TRANSFORM;
}
