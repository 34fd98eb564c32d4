package com.oplus.gallery.framework.abilities.resourcing.key;

import com.oplus.gallery.framework.annotation.GalleryApp;

/**
 * resource key
 */
@GalleryApp
public abstract class ResourceKey {
}
