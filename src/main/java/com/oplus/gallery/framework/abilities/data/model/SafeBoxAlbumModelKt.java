/*
 * Empty final class with no members, so it offers nothing callable.
 */
package com.oplus.gallery.framework.abilities.data.model;

public final class SafeBoxAlbumModelKt {}
