package com.oplus.gallery.openabilitypage;

/**
 * This class is automatically generated, do not modify.
 */
public final class R {
}
