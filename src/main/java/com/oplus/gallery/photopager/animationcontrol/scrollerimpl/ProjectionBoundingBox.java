/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.oplus.gallery.photopager.animationcontrol.scrollerimpl;

public interface ProjectionBoundingBox {
}
