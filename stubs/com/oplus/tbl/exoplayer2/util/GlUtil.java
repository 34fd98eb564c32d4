// Stand-in for the player library's GL helpers: hands on to media3's GlUtil.
package com.oplus.tbl.exoplayer2.util;

public final class GlUtil {
    public static final class GlException extends Exception {
        public GlException(String message) {
            super(message);
        }
    }

    private GlUtil() {
    }

    public static void checkGlError() throws GlException {
        try {
            androidx.media3.common.util.GlUtil.checkGlError();
        } catch (androidx.media3.common.util.GlUtil.GlException e) {
            // Only the message is carried over; the media3 exception is not attached as the cause.
            throw new GlException(e.getMessage());
        }
    }

    public static int createFboForTexture(int texId) throws GlException {
        try {
            return androidx.media3.common.util.GlUtil.createFboForTexture(texId);
        } catch (androidx.media3.common.util.GlUtil.GlException e) {
            throw new GlException(e.getMessage());
        }
    }
}
