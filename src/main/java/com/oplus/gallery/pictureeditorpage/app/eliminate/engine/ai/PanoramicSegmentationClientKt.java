/*
 * Empty final class holding no members or code.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai;

public final class PanoramicSegmentationClientKt {
}
