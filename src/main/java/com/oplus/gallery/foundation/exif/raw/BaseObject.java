package com.oplus.gallery.foundation.exif.raw;

/**
 * An object whose state is read and written as typed properties on the thread that created it.
 */
public interface BaseObject extends PropertySource {
}
