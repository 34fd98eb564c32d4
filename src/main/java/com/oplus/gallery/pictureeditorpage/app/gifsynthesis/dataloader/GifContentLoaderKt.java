/*
 * Declares a final class with no fields or methods.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader;

public final class GifContentLoaderKt {
}
