package com.oplus.gallery.foundation.dbaccess;

/**
 * The resource.
 */
public final class R {
}
