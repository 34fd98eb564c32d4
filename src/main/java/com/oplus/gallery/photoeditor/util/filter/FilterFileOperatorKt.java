/*
 * Empty holder class with no members to call.
 */
package com.oplus.gallery.photoeditor.util.filter;

public final class FilterFileOperatorKt {
}
