// Stand-in for the uniform editor SDK's GL state helpers: saves and restores the framebuffer binding.
package com.oplus.tbluniformeditor.meicam.utils;

import android.opengl.GLES20;

public final class EGLUtil {
    private EGLUtil() {
    }

    /** Puts the current framebuffer binding into [saved][0]. */
    public static void bindFboBuffer(int[] saved) {
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, saved, 0);
    }

    public static void restoreFboBuffer(int[] saved) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, saved[0]);
    }
}
