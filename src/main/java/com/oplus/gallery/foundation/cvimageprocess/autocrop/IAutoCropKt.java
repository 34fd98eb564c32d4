/*
 * Declares an empty final class with no members or methods.
 */
package com.oplus.gallery.foundation.cvimageprocess.autocrop;

public final class IAutoCropKt {}
