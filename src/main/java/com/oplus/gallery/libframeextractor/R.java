package com.oplus.gallery.libframeextractor;

/**
 * This class is automatically generated, do not modify.
 */
public final class R {
}
