/*
 * Declares zzaae as a public final class with no fields, constructors or methods of its own.
 */
package com.google.android.gms.internal.photos_backup;

public final class zzaae {}
