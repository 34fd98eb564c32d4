/*
 * Empty holder class in the label package with no members.
 */
package com.oplus.gallery.framework.abilities.scan.label;

public final class ImageLabelListConfigKt {
}
