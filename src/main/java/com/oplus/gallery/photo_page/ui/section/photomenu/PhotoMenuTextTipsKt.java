/*
 * Declares an empty final class with no fields or methods.
 */
package com.oplus.gallery.photo_page.ui.section.photomenu;

public final class PhotoMenuTextTipsKt {}
