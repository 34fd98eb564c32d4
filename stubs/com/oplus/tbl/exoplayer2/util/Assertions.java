// Stand-in for the player library's assertions: hands on to media3's Assertions.
package com.oplus.tbl.exoplayer2.util;

/**
 * Each check here runs only while media3's MediaLibraryInfo.ASSERTIONS_ENABLED is true, because
 * media3's Assertions does the test.
 */
public final class Assertions {
    private Assertions() {
    }

    public static void checkArgument(boolean expression) { androidx.media3.common.util.Assertions.checkArgument(expression); }
    public static void checkState(boolean expression) { androidx.media3.common.util.Assertions.checkState(expression); }
    public static void checkState(boolean expression, Object message) { androidx.media3.common.util.Assertions.checkState(expression, message); }
    public static <T> T checkNotNull(T reference) { return androidx.media3.common.util.Assertions.checkNotNull(reference); }
    public static <T> T checkNotNull(T reference, Object message) { return androidx.media3.common.util.Assertions.checkNotNull(reference, message); }
}
