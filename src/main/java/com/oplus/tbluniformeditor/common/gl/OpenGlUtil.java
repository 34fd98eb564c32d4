package com.oplus.tbluniformeditor.common.gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES32;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.Build;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.StringConcatUtils;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.tbluniformeditor.common.Assertions;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.graphic.BitmapUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * OpenGL ES utility methods.
 */
public class OpenGlUtil {

    /**
     * Window surface attributes for BT.2020 HLG output.
     */
    public static final int[] BT2020_HLG_CONTEXT_ATTRIBUTES = new int[]{
            12445, // EGL_GL_COLORSPACE_KHR
            13632, // EGL_GL_COLORSPACE_BT2020_HLG_EXT
            EGL14.EGL_NONE,
            EGL14.EGL_NONE
    };

    /**
     * Window surface attributes for BT.2020 PQ output.
     */
    public static final int[] BT2020_PQ_CONTEXT_ATTRIBUTES = new int[]{
            12445, // EGL_GL_COLORSPACE_KHR
            13120, // EGL_GL_COLORSPACE_BT2020_PQ_EXT
            EGL14.EGL_NONE,
            EGL14.EGL_NONE
    };

    /**
     * Bytes per pixel used by readTexture. A 1920 x 1080 read needs 1920 * 1080 * 4 = 8,294,400
     * bytes.
     */
    public static final int DEFAULT_CHANNELS_NUMBERS = 4;

    /**
     * This config is used for colour transfers 6 and 7. createEglContext accepts only arrays whose
     * contents equal this one or the 8888 array.
     */
    public static final int[] EGL_CONFIG_ATTRIBUTES_RGBA_1010102 =
            new int[]{
                    EGL14.EGL_RENDERABLE_TYPE,
                    EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_RED_SIZE,
                    10,
                    EGL14.EGL_GREEN_SIZE,
                    10,
                    EGL14.EGL_BLUE_SIZE,
                    10,
                    EGL14.EGL_ALPHA_SIZE,
                    2,
                    EGL14.EGL_DEPTH_SIZE,
                    0,
                    EGL14.EGL_STENCIL_SIZE,
                    0,
                    EGL14.EGL_NONE
            };

    /**
     * This config is used by createEglContext(EGLDisplay), by the placeholder pbuffer and by
     * colour transfers 3 and 10.
     */
    public static final int[] EGL_CONFIG_ATTRIBUTES_RGBA_8888 =
            new int[]{
                    EGL14.EGL_RENDERABLE_TYPE,
                    EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_RED_SIZE,
                    8,
                    EGL14.EGL_GREEN_SIZE,
                    8,
                    EGL14.EGL_BLUE_SIZE,
                    8,
                    EGL14.EGL_ALPHA_SIZE,
                    8,
                    EGL14.EGL_DEPTH_SIZE,
                    0,
                    EGL14.EGL_STENCIL_SIZE,
                    0,
                    EGL14.EGL_NONE
            };

    /**
     * The list holds only the terminator, so EGL applies its defaults, including the default
     * colourspace.
     */
    public static final int[] EMPTY_ATTRIBUTES = new int[]{EGL14.EGL_NONE};

    /**
     * Represents an invalid OpenGL texture id.
     */
    public static final int INVALID_TEXTURE = 0;

    /**
     * GL reserves 0, so glGen* never hands it out as a name. deleteFbo and deleteVbo skip it, and
     * uploadVbo treats it as a request for a new buffer. Textures use two sentinels: NO_TEXTURE
     * (-1) and INVALID_TEXTURE (0). copyTexture and loadTexture test only -1.
     */
    public static final int INVALID_BUFFER = 0;

    public static final String LOG_TAG = LogTags.getFoundationCommonTag("OpenGLUtil");

    /**
     * No texture.
     */
    public static final int NO_TEXTURE = -1;

    /**
     * Checks {@link EGL14#eglGetError() eglError}.
     *
     * @param errorMsg error message.
     * @throws GlException the function failed for some reasons.
     */
    public static void checkEglError(String errorMsg) throws GlException {
        // eglGetError reports and clears the last EGL error on this thread. Call it right after
        // the EGL call being checked, because any EGL call in between replaces the code.
        int eglError = EGL14.eglGetError();
        if (eglError != EGL14.EGL_SUCCESS) {
            throw new GlException(VisionUtils.appendHexString(eglError,
                    LogAndStringHelper.newBuilderWithPair(errorMsg, ", error code: 0x")));
        }
    }

    /**
     * Chooses an {@link EGLConfig} based on the device support.
     *
     * @param eglDisplay {@link EGLDisplay}
     * @param attributes Attributes
     * @return Preferred {@link EGLConfig}
     * @throws GlException the function failed for some reasons.
     */
    public static EGLConfig chooseEglConfig(EGLDisplay eglDisplay, int[] attributes) throws GlException {
        // Only one config is requested, so EGL's first match in its own sort order is used.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, configs.length, numConfigs, 0)) {
            throw new GlException("eglChooseConfig failed.");
        }

        // If nothing matched, eglChooseConfig still succeeds with numConfigs[0] == 0, and this
        // element stays null.
        return configs[0];
    }

    /**
     * Blits the source frame buffer object to the destination frame buffer object.
     */
    public static void blitFBOTextures(int inputFboId, int outputFboId, int srcX0, int srcY0, int srcX1,
                                       int srcY1, int dstX0, int dstY0, int dstX1, int dstY1) {
        // Bind output FBO to DRAW_FRAMEBUFFER.
        GLES32.glBindFramebuffer(GLES32.GL_DRAW_FRAMEBUFFER, outputFboId);

        // Bind input FBO to READ_FRAMEBUFFER.
        GLES32.glBindFramebuffer(GLES32.GL_READ_FRAMEBUFFER, inputFboId);

        // Blit from READ_FRAMEBUFFER to DRAW_FRAMEBUFFER.
        GLES32.glBlitFramebuffer(srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1,
                GLES32.GL_COLOR_BUFFER_BIT, GLES32.GL_LINEAR);

        // Restore default GL frame buffer to render to screen.
        GLES32.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, 0);
    }

    /**
     * Checks whether {@code extensionName} is contained in the {@linkplain EGL14#EGL_EXTENSIONS
     * extension string}.
     *
     * @param extensionName The extension name to check.
     * @return Whether the EGL extension is supported.
     */
    public static boolean hasEglExtension(String extensionName) {
        // eglQueryString yields null until the display has been initialized, so this is false
        // before getDefaultEglDisplay has run.
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        String eglExtensions = EGL14.eglQueryString(eglDisplay, EGL14.EGL_EXTENSIONS);
        // This is a plain substring test, so a name that is a prefix of a longer extension name
        // also matches.
        return eglExtensions != null && eglExtensions.contains(extensionName);
    }

    /**
     * Checks frame buffer status.
     *
     * @return {@link GLES32#GL_FRAMEBUFFER_COMPLETE GLES32.GL_FRAMEBUFFER_COMPLETE}
     */
    public static int checkFramebufferStatus() {
        // The status is for whatever is bound to GL_FRAMEBUFFER. Failure is only logged, so
        // callers must compare the return value with GL_FRAMEBUFFER_COMPLETE themselves.
        int status = GLES32.glCheckFramebufferStatus(GLES32.GL_FRAMEBUFFER);
        if (status != GLES32.GL_FRAMEBUFFER_COMPLETE) {
            String errorMsg;
            switch (status) {
                case GLES32.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT:
                    errorMsg = "GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT";
                    break;
                case GLES32.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT:
                    errorMsg = "GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT";
                    break;
                case GLES32.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS:
                    errorMsg = "GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS";
                    break;
                case GLES32.GL_FRAMEBUFFER_UNSUPPORTED:
                    errorMsg = "GL_FRAMEBUFFER_UNSUPPORTED";
                    break;
                // glCheckFramebufferStatus returns 0 when the call itself raises a GL error.
                case 0:
                    errorMsg = "GL_ERROR_OCCURS";
                    break;
                default:
                    // Unknown codes get an empty name, so the log shows only ":" and the hex code.
                    errorMsg = "";
            }
            // The RuntimeException is built only to carry a stack trace into the log. It is not
            // thrown.
            LogUtil.e(LOG_TAG, "[checkFramebufferStatus]",
                    new RuntimeException(VisionUtils.appendHexString(status,
                            LogAndStringHelper.newBuilderWithPair(errorMsg, ":"))));
        }
        return status;
    }

    /**
     * Checks error.
     */
    public static void checkGLError() {
        // glGetError returns and clears one flag per call, so with several errors pending only one
        // is logged. Errors are logged, not thrown.
        int error = GLES32.glGetError();
        if (error != GLES32.GL_NO_ERROR) {
            LogUtil.e(LOG_TAG, LogAndStringHelper.newLogBuilder("GL error: ")
                    .append(GLU.gluErrorString(error)).toString());
        }
    }

    /**
     * Checks error.
     *
     * @param expression The expression to check.
     * @param message    The error message to produce.
     * @throws GlException the function failed for some reasons.
     */
    public static void checkGlException(boolean expression, String message) throws GlException {
        if (!expression) {
            throw new GlException(message);
        }
    }

    /**
     * Copies texture content from {@code inputTextureId} to {@code outputTextureId}.
     */
    public static void copyTexture(int inputTextureId, int outputTextureId, int width, int height) {
        // Only -1 counts as "no texture"; id 0 passes this check. A zero width or height also
        // makes the copy a no-op.
        if (NO_TEXTURE == inputTextureId || NO_TEXTURE == outputTextureId
                || width == 0 || height == 0) {
            return;
        }
        // Blit from READ framebuffer to DRAW framebuffer.
        int inputFbo = generateFbo();
        // A blit needs separate read and draw framebuffers, so each texture gets its own temporary
        // FBO.
        GLES32.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, inputFbo);
        GLES32.glFramebufferTexture2D(GLES32.GL_FRAMEBUFFER, GLES32.GL_COLOR_ATTACHMENT0,
                GLES32.GL_TEXTURE_2D, inputTextureId, 0);

        int outputFbo = generateFbo();
        GLES32.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, outputFbo);
        GLES32.glFramebufferTexture2D(GLES32.GL_FRAMEBUFFER, GLES32.GL_COLOR_ATTACHMENT0,
                GLES32.GL_TEXTURE_2D, outputTextureId, 0);
        // The rectangles are identical, so the copy is 1:1 and the GL_LINEAR filter has no effect.
        // Both textures must be at least width x height.
        blitFBOTextures(inputFbo, outputFbo, 0, 0, width, height, 0, 0, width, height);
        // blitFBOTextures has already rebound framebuffer 0, so neither deleted FBO is left bound.
        deleteFbo(inputFbo);
        deleteFbo(outputFbo);
    }

    /**
     * Creates a {@link Bitmap} from the texture.
     *
     * @param inputTextureId Input texture id.
     * @param width          Width of the bitmap.
     * @param height         Height of the bitmap.
     * @param config         {@link Bitmap.Config}
     * @return the bitmap, or null if the texture could not be read.
     */
    public static Bitmap createBitmapFromTexture(int inputTextureId, int width, int height,
                                                 Bitmap.Config config) {
        // copyPixelsFromBuffer needs at least as many bytes as the bitmap holds. readTexture
        // supplies 4 bytes per pixel, so config must be a 4-byte format such as ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        ByteBuffer buffer;
        if ((buffer = readTexture(inputTextureId, width, height)) != null) {
            // Buffer row 0 is the texture's bottom row (GL origin) and becomes the bitmap's top
            // row.
            bitmap.copyPixelsFromBuffer(buffer);
        } else {
            bitmap = null;
            LogUtil.w(LOG_TAG, "[createBitmapFromTexture]: create bitmap failed!");
        }
        return bitmap;
    }

    /**
     * Creates an OpenGL ES 2 {@link EGLContext} with an RGBA 8888 config.
     *
     * @return The new context.
     */
    public static EGLContext createEglContext(EGLDisplay eglDisplay) throws GlException {
        // The new context shares with no other context and uses GLES client version 2.
        return createEglContext(EGL14.EGL_NO_CONTEXT,
                eglDisplay, 2, EGL_CONFIG_ATTRIBUTES_RGBA_8888);
    }

    /**
     * Creates an EGL window surface for the supplied surface.
     *
     * @param eglDisplay   EGLDisplay
     * @param surface      The native window object to render to.
     * @param colorTransfer The requested output color transfer.
     * @param isEncoderInputSurface Whether the surface provided is an input surface of a media
     *     encoder.
     * @return EGLSurface
     * @throws GlException the function failed for some reasons.
     */
    public static EGLSurface createEglSurface(EGLDisplay eglDisplay,
                                              Object surface,
                                              int colorTransfer,
                                              boolean isEncoderInputSurface) throws GlException {
        int[] configAttributes;
        int[] windowAttributes;

        // 6 is BT.2020 PQ and 7 is BT.2020 HLG; 3 and 10 use an RGBA 8888 config.
        if (colorTransfer == 3
                || colorTransfer == 10) {
            // No colourspace attribute is passed, so the surface keeps EGL's default colourspace.
            configAttributes = OpenGlUtil.EGL_CONFIG_ATTRIBUTES_RGBA_8888;
            windowAttributes = OpenGlUtil.EMPTY_ATTRIBUTES;
        } else if (colorTransfer == 7
                || colorTransfer == 6) {
            configAttributes = OpenGlUtil.EGL_CONFIG_ATTRIBUTES_RGBA_1010102;
            if (isEncoderInputSurface) {
                // For an encoder input surface no colourspace attribute is passed, so neither
                // extension check runs.
                windowAttributes = OpenGlUtil.EMPTY_ATTRIBUTES;
            } else if (colorTransfer == 6) {
                // When the extension is missing, GlException is thrown before any surface is
                // created. PQ also requires API 33 (see isBt2020PqExtensionSupported).
                checkGlException(
                        isBt2020PqExtensionSupported(), "BT.2020 PQ OpenGL output isn't supported.");
                windowAttributes = OpenGlUtil.BT2020_PQ_CONTEXT_ATTRIBUTES;
            } else {
                checkGlException(
                        isBt2020HlgExtensionSupported(),
                        "BT.2020 HLG OpenGL output isn't supported.");
                windowAttributes = OpenGlUtil.BT2020_HLG_CONTEXT_ATTRIBUTES;
            }
        } else {
            // This is unchecked, unlike the GlException thrown elsewhere in this method.
            throw new IllegalArgumentException(
                    StringConcatUtils.concat("Unsupported color transfer: ", colorTransfer));
        }

        // Choose config.
        EGLConfig config = chooseEglConfig(eglDisplay, configAttributes);

        // Create the EGL surface.
        EGLSurface newSurface =
                EGL14.eglCreateWindowSurface(eglDisplay, config, surface, windowAttributes, 0);
        // A failed eglCreateWindowSurface leaves an EGL error, which becomes a GlException here.
        checkEglError("Error creating a new EGL surface");
        return newSurface;
    }

    /**
     * Creates a surface bound to the provided {@link EGLContext} and makes it current.
     *
     * <p>If EGL surfaceless context is supported, no surface is created. Otherwise, a
     * placeholder 1 * 1 pbuffer surface is created.
     *
     * @param eglContext   {@link EGLContext}
     * @param eglDisplay   {@link EGLDisplay}
     * @return the created surface.
     * @throws GlException the function failed for some reasons.
     */
    public static EGLSurface createFocusedPlaceholderEglSurface(
            EGLContext eglContext, EGLDisplay eglDisplay) throws GlException {
        int[] configAttributes = OpenGlUtil.EGL_CONFIG_ATTRIBUTES_RGBA_8888;
        EGLSurface placeholderEglSurface;
        // With this extension, eglMakeCurrent accepts EGL_NO_SURFACE, and rendering then goes only
        // to FBOs.
        if (isSurfacelessContextExtensionSupported()) {
            placeholderEglSurface = EGL14.EGL_NO_SURFACE;
        } else {
            // A 1 x 1 pbuffer exists only so that eglMakeCurrent has a surface. It is never meant
            // to show output.
            int[] surfaceAttributes = {
                    EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE
            };
            EGLConfig eglConfig = chooseEglConfig(eglDisplay, configAttributes);
            placeholderEglSurface=
                    EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttributes, /* offset= */ 0);
            OpenGlUtil.checkEglError("Error creating a new EGL Pbuffer surface");
        }
        // The viewport is set to 1 x 1. Callers that render into FBOs must set their own viewport,
        // for example via focusFramebufferUsingCurrentContext.
        focusEglSurface(eglDisplay, eglContext, placeholderEglSurface, 1, 1);
        return placeholderEglSurface;
    }

    /**
     * Loads a shader.
     *
     * @param source     source code of the shader.
     * @param shaderType the type to load.
     * @return the shader, 0 if fail to compile.
     */
    public static int loadShader(String source, int shaderType) {

        int[] compiled = new int[1];
        int shader = GLES32.glCreateShader(shaderType);
        checkGLError("glCreateShader type=" + shaderType);
        GLES32.glShaderSource(shader, source);
        GLES32.glCompileShader(shader);
        // Get compile status.
        GLES32.glGetShaderiv(shader, GLES32.GL_COMPILE_STATUS, compiled, 0);
        // On a compile failure the info log is written and 0 is returned. loadProgram treats 0 as
        // failure.
        if (compiled[0] == 0) {
            LogUtil.e(LOG_TAG, LogAndStringHelper.newLogBuilder("[loadShader] fail: ")
                    .append(GLES32.glGetShaderInfoLog(shader)).toString());
            GLES32.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Deletes the framebuffer object.
     *
     * @param fbo the frame buffer object to be deleted.
     */
    public static void deleteFbo(int fbo) {
        // Skipping 0 keeps the default framebuffer out of glDeleteFramebuffers.
        if (fbo == INVALID_BUFFER) {
            return;
        }
        GLES32.glDeleteFramebuffers(1, new int[]{fbo}, 0);
        checkGLError();
    }

    /**
     * Deletes the vertex buffer object.
     *
     * @param vbo the vertex buffer object to be deleted.
     */
    public static void deleteVbo(int vbo) {
        if (vbo == INVALID_BUFFER) {
            return;
        }
        GLES32.glDeleteBuffers(1, new int[]{vbo}, 0);
        checkGLError();
    }

    /**
     * Releases the current context, destroys the given context and terminates the display.
     *
     * @param eglDisplay The {@link EGLDisplay} to release.
     * @param eglContext The {@link EGLContext} to destroy.
     * @throws GlException the function failed for some reasons.
     */
    public static void destroyEglContext(
            @Nullable EGLDisplay eglDisplay, @Nullable EGLContext eglContext) throws GlException {
        // With a null display nothing is released, even when eglContext is non-null.
        if (eglDisplay == null) {
            return;
        }

        // The context is detached first, because EGL only marks a current context for deletion
        // instead of destroying it.
        EGL14.eglMakeCurrent(
                eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        // Each step throws on error, so a failure leaves all later steps undone.
        checkEglError("Error releasing context");
        if (eglContext != null) {
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            checkEglError("Error destroying context");
        }
        // This resets this thread's EGL state, including the bound API and current context.
        EGL14.eglReleaseThread();
        checkEglError("Error releasing thread");
        // The default display handle is shared across the process. Terminating it makes every
        // context and surface made on it unusable, not only eglContext.
        EGL14.eglTerminate(eglDisplay);
        checkEglError("Error terminating display");
    }

    /**
     * Destroys the surface.
     *
     * @param eglDisplay EGLDisplay
     * @param eglSurface EGLSurface
     * @throws GlException the function failed for some reasons.
     */
    public static void destroyEglSurface(
            @Nullable EGLDisplay eglDisplay, @Nullable EGLSurface eglSurface) throws GlException {
        if (eglDisplay == null || eglSurface == null) {
            return;
        }
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        checkEglError("Error destroying surface");
    }

    /**
     * Destroys the texture.
     *
     * @param textureId Texture id to destroy.
     */
    public static void destroyGlTexture(int textureId) {
        // Both NO_TEXTURE (-1) and 0 are rejected with a log entry instead of reaching GL.
        if (textureId <= 0) {
            LogUtil.e(LOG_TAG, "[destroyGlTexture] fail: invalid texture id");
            return;
        }
        // GL resets any current binding of this texture to 0 when the texture is deleted.
        GLES32.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    /**
     * Each line gets "\n" appended, so any non-empty result ends with a newline, and "\r\n"
     * becomes "\n". On IOException the text read so far is returned. The reader uses the platform
     * default charset.
     */
    public static String readRawResourceAsString(Resources res, int resId) {
        InputStream inputStream = res.openRawResource(resId);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder result = new StringBuilder();
        try {
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
            bufferedReader.close();
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, LogAndStringHelper.newLogBuilder("Read file fail: ")
                    .append(e.getMessage())
                    .toString());
        }
        return result.toString();
    }

    /**
     * Makes a surface and context current for drawing to the surface. The context's frame buffer is
     * set to 0 which is usually the bound frame buffer.
     *
     * @param eglDisplay   EGLDisplay
     * @param eglContext   {@link EGLContext}
     * @param eglSurface   {@link EGLSurface}
     * @param width        The width of the rendering area.
     * @param height       The height of the rendering area.
     * @throws GlException the function failed for some reasons.
     */
    public static void focusEglSurface(EGLDisplay eglDisplay,
                                       EGLContext eglContext,
                                       EGLSurface eglSurface,
                                       int width,
                                       int height) throws GlException {
        // Binds this thread to the given EGLContext and surface.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        // After this call, framebuffer 0 refers to eglSurface, so width and height should match
        // that surface.
        checkEglError("Error making context current");
        focusFramebufferUsingCurrentContext(
                /* framebuffer= */ 0, width, height);
    }

    /**
     * Binds a framebuffer for rendering and sets the viewport.
     *
     * <p>Binds the given framebuffer and sets the viewport to the given {@code width}
     * and {@code height}.
     *
     * @param eglDisplay  EGLDisplay
     * @param eglContext  {@link EGLContext}
     * @param eglSurface  {@link EGLSurface}
     * @param framebuffer The framebuffer to bind.
     * @param width       The viewport width.
     * @param height      The viewport height.
     * @throws GlException the function failed for some reasons.
     */
    public static void focusFramebuffer(
            EGLDisplay eglDisplay,
            EGLContext eglContext,
            EGLSurface eglSurface,
            int framebuffer,
            int width,
            int height) throws GlException {
        // Bind this thread to the given EGLContext and surface.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        // The same as focusEglSurface, except that the framebuffer to bind is given explicitly.
        checkEglError("Error making context current");
        focusFramebufferUsingCurrentContext(framebuffer, width, height);
    }

    /**
     * Binds a framebuffer for rendering and sets the viewport.
     *
     * @param framebuffer The framebuffer to bind.
     * @param width       The viewport width.
     * @param height      The viewport height.
     * @throws GlException the function failed for some reasons.
     */
    public static void focusFramebufferUsingCurrentContext(
            int framebuffer, int width, int height) throws GlException {
        int[] boundFramebuffer = new int[1];
        // The current binding is queried so that glBindFramebuffer runs only when the framebuffer
        // actually changes.
        GLES32.glGetIntegerv(GLES32.GL_FRAMEBUFFER_BINDING, boundFramebuffer, /* offset= */ 0);
        if (boundFramebuffer[0] != framebuffer) {
            GLES32.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, framebuffer);
        }
        // GL errors here are only logged.
        checkGLError();
        // The viewport origin is always (0, 0).
        GLES32.glViewport(0, 0, width, height);
        checkGLError();
    }

    /**
     * Generates a 2D input texture.
     *
     * @return The texture id.
     */
    public static int genInputTexture() {
        // No storage is allocated; callers must upload image data before sampling. Unlike
        // genTexture, the texture is left bound to GL_TEXTURE_2D on return.
        int[] textures = new int[1];
        GLES32.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, textureId);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_MIN_FILTER, GLES32.GL_LINEAR);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_MAG_FILTER, GLES32.GL_LINEAR);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_WRAP_S, GLES32.GL_CLAMP_TO_EDGE);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_WRAP_T, GLES32.GL_CLAMP_TO_EDGE);
        return textureId;
    }

    /**
     * Generates texture with given size.
     *
     * @param width  The width of the texture.
     * @param height The height of the texture.
     * @return The texture id.
     */
    public static int genOutputTexture(int width, int height) {
        // Storage is GL_RGB without alpha, unlike genTexture's GL_RGBA. An id of 0 is not checked
        // here.
        int[] textures = new int[1];
        GLES32.glGenTextures(1, textures, 0);
        int outputTexture = textures[0];
        updateTextureSize(outputTexture, width, height);
        return outputTexture;
    }

    /**
     * Generates a 2D texture.
     *
     * @param width  The width of the texture.
     * @param height The height of the texture.
     * @return The texture id.
     */
    public static int genTexture(int width, int height) {
        int[] textures = new int[1];
        GLES32.glGenTextures(1, textures, 0);
        checkGLError();
        int textureId = textures[0];
        // 0 means glGenTextures failed, and 0 is then returned rather than NO_TEXTURE.
        if (textureId != INVALID_TEXTURE) {
            GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, textureId);
            checkGLError();
            GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D,
                    GLES32.GL_TEXTURE_WRAP_S, GLES32.GL_CLAMP_TO_EDGE);
            GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D,
                    GLES32.GL_TEXTURE_WRAP_T, GLES32.GL_CLAMP_TO_EDGE);
            GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D,
                    GLES32.GL_TEXTURE_MIN_FILTER, GLES32.GL_LINEAR);
            GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D,
                    GLES32.GL_TEXTURE_MAG_FILTER, GLES32.GL_LINEAR);

            // Create texture.
            GLES32.glTexImage2D(GLES32.GL_TEXTURE_2D, 0,
                    GLES32.GL_RGBA, width, height, 0,
                    GLES32.GL_RGBA, GLES32.GL_UNSIGNED_BYTE, null);

            GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, 0);
            checkGLError();
        } else {
            LogUtil.e(LOG_TAG, "[genTexture] fail: invalid texture");
        }
        return textureId;
    }

    /**
     * Generates a frame buffer object.
     *
     * @return the frame buffer generated.
     */
    public static int generateFbo() {
        // If generation fails, 0 is returned, and deleteFbo later skips it.
        int[] fbos = new int[1];
        GLES32.glGenFramebuffers(1, fbos, 0);
        checkGLError();
        return fbos[0];
    }

    /**
     * Returns the major version of the current context.
     *
     * @throws GlException the function failed for some reasons.
     */
    public static long getContextMajorVersion() throws GlException {
        int[] currentVersion = new int[1];
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // This queries the context current on this thread. With no current context the query fails
        // and 0 is returned.
        EGL14.eglQueryContext(
                eglDisplay, EGL14.eglGetCurrentContext(), EGL14.EGL_CONTEXT_CLIENT_VERSION,
                currentVersion, 0);
        checkGLError();
        return currentVersion[0];
    }

    /**
     * Gets current context.
     *
     * @return the current EGL context.
     */
    public static EGLContext getCurrentContext() {
        return EGL14.eglGetCurrentContext();
    }

    /**
     * Returns the default {@link EGLDisplay} for the device.
     *
     * @throws GlException the function failed for some reasons.
     */
    public static EGLDisplay getDefaultEglDisplay() throws GlException {
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        checkGlException(!eglDisplay.equals(EGL14.EGL_NO_DISPLAY), "No EGL display.");
        int[] majorVersion = new int[1];
        int[] minorVersion = new int[1];
        // Repeated eglInitialize calls on one display are not counted. A single eglTerminate, as
        // in destroyEglContext, ends the display for every caller.
        checkGlException(EGL14.eglInitialize(eglDisplay, majorVersion, 0, minorVersion, 0),
                "Error in eglInitialize.");
        checkGLError();
        return eglDisplay;
    }

    /**
     * Returns whether the {@code EGL_EXT_gl_colorspace_bt2020_hlg} extension is supported.
     */
    public static boolean isBt2020HlgExtensionSupported() {
        return hasEglExtension("EGL_EXT_gl_colorspace_bt2020_hlg");
    }

    /**
     * Returns whether the {@code EGL_EXT_gl_colorspace_bt2020_pq} extension is supported.
     */
    public static boolean isBt2020PqExtensionSupported() {
        // Before API 33 (TIRAMISU) this is false even when the extension is listed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && hasEglExtension("EGL_EXT_gl_colorspace_bt2020_pq");
    }

    /**
     * Returns whether the {@code EGL_KHR_surfaceless_context} extension is supported.
     */
    public static boolean isSurfacelessContextExtensionSupported() {
        return hasEglExtension("EGL_KHR_surfaceless_context");
    }

    /**
     * Allocates an RGBA texture and attaches it to the given frame buffer.
     *
     * @param textureId        The id of the texture.
     * @param frameBufferId Frame buffer id.
     * @param width            The width of the frame buffer.
     * @param height           The height of the frame buffer.
     */
    public static void loadFBOTexture(int textureId, int frameBufferId, int width, int height) {

        GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, textureId);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_MIN_FILTER, GLES32.GL_LINEAR);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_MAG_FILTER, GLES32.GL_LINEAR);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_WRAP_S, GLES32.GL_CLAMP_TO_EDGE);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_WRAP_T, GLES32.GL_CLAMP_TO_EDGE);
        // Replaces any previous level-0 storage with RGBA 8-bit storage at width x height.
        GLES32.glTexImage2D(GLES32.GL_TEXTURE_2D, 0, GLES32.GL_RGBA, width, height, 0,
                GLES32.GL_RGBA, GLES32.GL_UNSIGNED_BYTE, null);
        GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, 0);

        GLES32.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, frameBufferId);
        GLES32.glFramebufferTexture2D(GLES32.GL_FRAMEBUFFER, GLES32.GL_COLOR_ATTACHMENT0,
                GLES32.GL_TEXTURE_2D, textureId, 0);
        // This resets the binding to 0, not to whatever framebuffer was bound before.
        GLES32.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, 0);
    }

    /**
     * Loads program.
     *
     * @param context          The context to use.
     * @param vertexShaderRes  The vertex shader resource id.
     * @param fragShaderRes    The fragment shader resource id.
     */
    public static int loadProgram(Context context, int vertexShaderRes, int fragShaderRes) {
        // A failed read yields partial or empty source, so shader compilation fails and 0 is
        // returned.
        return loadProgram(
                readRawResourceAsString(context.getResources(), vertexShaderRes),
                readRawResourceAsString(context.getResources(), fragShaderRes));
    }

    /**
     * Loads a texture with the given text drawn on it.
     *
     * @param textureId The id of the image texture.
     * @param text      The text to draw.
     */
    public static void loadTextTexture(int textureId, String text) {
        // The style is fixed: 36 px blue text on a transparent background. The texture size
        // follows the bitmap that createTextImage returns.
        final int fontSize = 36;
        final String textColor = "#0000ff";
        final String backgroundColor = "#00000000";

        GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, textureId);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_MIN_FILTER, GLES32.GL_LINEAR);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_MAG_FILTER, GLES32.GL_LINEAR);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_WRAP_S, GLES32.GL_CLAMP_TO_EDGE);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_WRAP_T, GLES32.GL_CLAMP_TO_EDGE);

        Bitmap bitmap = BitmapUtil.createTextImage(text, fontSize, textColor, backgroundColor, 0);
        // The pixels are copied into GL storage sized to the bitmap, so the bitmap can be recycled
        // right away.
        GLUtils.texImage2D(GLES32.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, 0);
    }

    /**
     * Loads an image texture from a bitmap.
     *
     * @param bitmap    Input bitmap.
     * @param textureId The id of the image texture.
     * @param recycle   Whether recycle the input bitmap.
     * @return The id of the image texture. Same as the param texture if the texture id provided
     *     is available,
     *     otherwise generate a new texture id from OpenGL.
     */
    public static int loadTexture(Bitmap bitmap, int textureId, boolean recycle) {
        // A null bitmap returns textureId unchanged, which may be NO_TEXTURE.
        if (bitmap == null) {
            LogUtil.e(LOG_TAG, "[loadTexture] fail: bitmap is null");
            return textureId;
        }

        int[] textures = new int[1];
        GLES32.glPixelStorei(GLES32.GL_UNPACK_ALIGNMENT, 1);
        // Only -1 creates a new texture; 0 takes the update path.
        if (textureId == NO_TEXTURE) {
            GLES32.glGenTextures(1, textures, 0);
            // A new texture gets full storage sized to the bitmap.
            loadTexture(textures[0], bitmap, recycle);
        } else {
            GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, textureId);
            // texSubImage2D keeps the existing storage, so the bitmap must fit inside it at offset
            // (0, 0) and match its format.
            GLUtils.texSubImage2D(GLES32.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            textures[0] = textureId;
            if (recycle) {
                bitmap.recycle();
            }
        }
        GLES32.glPixelStorei(GLES32.GL_UNPACK_ALIGNMENT, 4);
        return textures[0];
    }

    /**
     * Reads texture data from GPU.
     *
     * @param textureId Texture id.
     * @param width     Texture width.
     * @param height    Texture height.
     * @return The byte buffer of the texture, consists with 4 channels, RGBA respectively.
     */
    public static ByteBuffer readTexture(int textureId, int width, int height) {
        // The size is an int product. Above 536,870,911 pixels, width * height * 4 overflows.
        ByteBuffer outByteBuffer = ByteBuffer.allocate(width * height * DEFAULT_CHANNELS_NUMBERS);
        // The scissor state is saved and restored in finally, so the caller's setting survives the
        // read.
        boolean isScissorTestEnabled = GLES32.glIsEnabled(GLES32.GL_SCISSOR_TEST);
        int[] fb = new int[1];
        try {
            if (isScissorTestEnabled) {
                GLES32.glDisable(GLES32.GL_SCISSOR_TEST);
                checkGLError();
            }
            // A temporary FBO is created to attach the texture for reading. It is deleted in
            // finally even on an exception.
            GLES32.glGenFramebuffers(1, fb, 0);
            checkGLError();
            GLES32.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, fb[0]);
            checkGLError();
            GLES32.glFramebufferTexture2D(GLES32.GL_FRAMEBUFFER, GLES32.GL_COLOR_ATTACHMENT0,
                    GLES32.GL_TEXTURE_2D, textureId, 0);
            checkGLError();
            // RGBA rows are a multiple of 4 bytes, so with the default pack alignment of 4 the
            // rows come back tightly packed.
            GLES32.glReadPixels(0, 0, width, height,
                    GLES32.GL_RGBA, GLES32.GL_UNSIGNED_BYTE, outByteBuffer);
        } catch (Exception e) {
            // GL errors are only logged, so only a Java exception makes the result null.
            LogUtil.e(LOG_TAG, "[readTexture] exception: " + e.getMessage());
            outByteBuffer = null;
        } finally {
            // This binds 0 rather than the framebuffer bound before. If generation never ran,
            // fb[0] is 0, which GL ignores on delete.
            GLES32.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, 0);
            checkGLError();
            GLES32.glDeleteFramebuffers(1, fb, 0);
            checkGLError();

            if (isScissorTestEnabled) {
                GLES32.glEnable(GLES32.GL_SCISSOR_TEST);
                checkGLError();
            }
        }

        return outByteBuffer;
    }

    /**
     * Updates texture size.
     *
     * @param texture    Texture id to update.
     * @param textWidth  New width of the texture.
     * @param textHeight New height of the texture.
     */
    public static void updateTextureSize(int texture, int textWidth, int textHeight) {
        GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, texture);
        // Replaces level-0 storage with GL_RGB storage of undefined contents and leaves
        // GL_TEXTURE_2D unbound afterwards.
        GLES32.glTexImage2D(GLES32.GL_TEXTURE_2D, 0, GLES32.GL_RGB,
                textWidth, textHeight, 0, GLES32.GL_RGB, GLES32.GL_UNSIGNED_BYTE, null);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D,
                GLES32.GL_TEXTURE_MIN_FILTER, GLES32.GL_LINEAR);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D,
                GLES32.GL_TEXTURE_MAG_FILTER, GLES32.GL_LINEAR);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_WRAP_S,
                GLES32.GL_CLAMP_TO_EDGE);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_WRAP_T,
                GLES32.GL_CLAMP_TO_EDGE);
        GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, 0);
    }

    /**
     * Uploads the vertices to vbo.
     *
     * @param buffer             The buffer that contains vertex information.
     * @param numberOfComponents The multiplier applied to the buffer capacity to get the byte size.
     * @param vbo                The vbo to upload. Zero generates a new vbo.
     * @return the vbo uploaded.
     */
    public static int uploadVbo(Buffer buffer, int numberOfComponents, int vbo) {
        if (buffer == null) {
            // INVALID_TEXTURE is 0, the same value as INVALID_BUFFER.
            return INVALID_TEXTURE;
        }
        int vboId = vbo;
        // Only 0 requests a new buffer; any other id is re-uploaded in place.
        if (vbo == INVALID_BUFFER) {
            int[] vbos = new int[1];
            GLES32.glGenBuffers(1, vbos, 0);
            checkGLError();
            vboId = vbos[0];
        }
        GLES32.glBindBuffer(GLES32.GL_ARRAY_BUFFER, vboId);
        checkGLError();
        // numberOfComponents acts as bytes per element: a FloatBuffer of capacity 8 with 4 gives
        // 32 bytes. Each call reallocates the buffer's storage.
        GLES32.glBufferData(GLES32.GL_ARRAY_BUFFER,
                buffer.capacity() * numberOfComponents,
                buffer, GLES32.GL_DYNAMIC_DRAW);
        checkGLError();
        GLES32.glBindBuffer(GLES32.GL_ARRAY_BUFFER, 0);
        checkGLError();
        return vboId;
    }

    public static EGLContext createEglContext(
            EGLContext sharedEglContext,
            EGLDisplay eglDisplay,
            @IntRange(from = 2, to = 3) int version,
            int[] configAttributes) throws GlException {
        // Arrays are compared by content, so only these two configs are accepted.
        Assertions.checkArgument(
                Arrays.equals(configAttributes, EGL_CONFIG_ATTRIBUTES_RGBA_8888)
                        || Arrays.equals(configAttributes, EGL_CONFIG_ATTRIBUTES_RGBA_1010102));
        // Only GLES client versions 2 and 3 are accepted.
        Assertions.checkArgument(version == 2 || version == 3);

        int[] glAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE};

        EGLConfig config = chooseEglConfig(eglDisplay, configAttributes);
        EGLContext eglContext = EGL14.eglCreateContext(
                eglDisplay, config, sharedEglContext, glAttributes, 0);
        if (eglContext == null || eglContext.equals(EGL14.EGL_NO_CONTEXT)) {
            // The display is terminated before the throw, so it must be initialized again before
            // reuse.
            EGL14.eglTerminate(eglDisplay);
            throw new GlException(StringConcatUtils.concat(
                    "eglCreateContext() failed to create a valid context. The device may not support"
                            + " EGL version ",
                    version));
        }
        checkGLError();
        return eglContext;
    }

    public static void checkGLError(String op) {
        int error = GLES32.glGetError();
        if (error != GLES32.GL_NO_ERROR) {
            // op prefixes the message, so the log shows which call raised the error.
            LogUtil.e(LOG_TAG, LogAndStringHelper.newBuilderWithPair(op, " GL error: ")
                    .append(GLU.gluErrorString(error))
                    .toString());
        }
    }

    /**
     * Returns 0 on any failure.
     */
    public static int loadProgram(String vertSource, String fragSource) {
        int[] linkStatus = new int[1];
        int vertexShader = loadShader(vertSource, GLES32.GL_VERTEX_SHADER);
        if (vertexShader == 0) {
            LogUtil.e(LOG_TAG, "[loadProgram] load vertex shader failed");
            return 0;
        }

        int pixelShader = loadShader(fragSource, GLES32.GL_FRAGMENT_SHADER);
        if (pixelShader == 0) {
            LogUtil.e(LOG_TAG, "[loadProgram] load fragment shader failed");
            GLES32.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES32.glCreateProgram();
        checkGLError("glCreateProgram");
        GLES32.glAttachShader(program, vertexShader);
        checkGLError("glAttachShader vertex");
        GLES32.glAttachShader(program, pixelShader);
        checkGLError("glAttachShader fragment");

        // Link program.
        GLES32.glLinkProgram(program);
        GLES32.glGetProgramiv(program, GLES32.GL_LINK_STATUS, linkStatus, 0);
        // The link status is GL_TRUE (1) or GL_FALSE (0).
        if (linkStatus[0] <= 0) {
            LogUtil.e(LOG_TAG, "[loadProgram] linking program failed");
            GLES32.glDeleteProgram(program);
            GLES32.glDeleteShader(vertexShader);
            GLES32.glDeleteShader(pixelShader);
            return 0;
        }
        // Attached shaders are only flagged for deletion and are freed together with the program.
        GLES32.glDeleteShader(vertexShader);
        GLES32.glDeleteShader(pixelShader);
        return program;
    }

    public static void loadTexture(int textureId, Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            LogUtil.e(LOG_TAG, "[loadTexture] fail: bitmap is null");
            return;
        }
        GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, textureId);
        // Neither filter uses mipmaps. This matters because only level 0 is uploaded, and a mipmap
        // min filter would leave the texture incomplete.
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_MIN_FILTER, GLES32.GL_NEAREST);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_MAG_FILTER, GLES32.GL_LINEAR);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_WRAP_S, GLES32.GL_CLAMP_TO_EDGE);
        GLES32.glTexParameterf(GLES32.GL_TEXTURE_2D, GLES32.GL_TEXTURE_WRAP_T, GLES32.GL_CLAMP_TO_EDGE);
        // Storage is reallocated to the bitmap's size and format.
        GLUtils.texImage2D(GLES32.GL_TEXTURE_2D, 0, bitmap, 0);
        if (recycle) {
            bitmap.recycle();
        }
        GLES32.glBindTexture(GLES32.GL_TEXTURE_2D, 0);
    }

    /**
     * Exception to be thrown when an OpenGL error has occurred.
     */
    public static final class GlException extends Exception {

        /**
         * Checked, so callers of the EGL helpers must handle or declare it.
         */
        public GlException(String message) {
            super(message);
        }
    }
}
