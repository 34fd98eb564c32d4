/*
 * Declares an empty final class with no fields or methods.
 */
package com.oplus.gallery.business_lib.model.config.allowlist;

public final class AndesSearchRusConfigKt {}
