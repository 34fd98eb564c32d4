/*
 * Declares an empty final class with no fields or methods.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto;

public final class AiIDPhotoBaseSheetKt {
}
