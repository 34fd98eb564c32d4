/*
 * Empty marker type. The zzbh constructor takes one as an ignored extra argument.
 */
package com.google.android.gms.internal.photos_backup;

public final class zzbg {
}
