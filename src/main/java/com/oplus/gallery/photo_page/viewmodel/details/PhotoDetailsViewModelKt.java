/*
 * Declares an empty holder class with no members and no behavior.
 */
package com.oplus.gallery.photo_page.viewmodel.details;

public final class PhotoDetailsViewModelKt {
}
