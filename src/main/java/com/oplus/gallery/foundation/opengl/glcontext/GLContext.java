package com.oplus.gallery.foundation.opengl.glcontext;

import org.jetbrains.annotations.NotNull;

/**
 * @ClassName GLContext.java
 * @Description GLContext
 */
public final class GLContext {
    /**
     * instance
     */
    @NotNull
    public static final GLContext INSTANCE = new GLContext();
}
