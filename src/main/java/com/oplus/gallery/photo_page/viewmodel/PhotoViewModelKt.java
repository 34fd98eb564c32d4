/*
 * Declares an empty final class with no fields or methods.
 */
package com.oplus.gallery.photo_page.viewmodel;

@SuppressWarnings({"PMD"})
public final class PhotoViewModelKt {}
