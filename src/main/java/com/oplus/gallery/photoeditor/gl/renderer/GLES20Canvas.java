/*
 * Renders editor content with OpenGL ES 2.0 and provides static texture helpers. The constructor
 * uploads one buffer of unit-square vertices and links four programs that share one vertex shader.
 * Each draw scales and moves that square onto the target rectangle, multiplies by the current
 * matrix-stack entry and the orthographic projection, and picks the 2D, OES, two-texture or colour
 * program. beginRenderTarget and endRenderTarget push and pop textures that draws go into through
 * one reused framebuffer, while unloadTexture and deleteBuffer only queue ids for
 * deleteRecycledResources. Every GL call, construction included, needs a current GL context on the
 * calling thread.
 */
package com.oplus.gallery.photoeditor.gl.renderer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.opengl.renderer.GLId;
import com.oplus.gallery.foundation.opengl.renderer.GLPaint;
import com.oplus.gallery.foundation.opengl.renderer.IBaseTexture;
import com.oplus.gallery.foundation.opengl.renderer.IRawTexture;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.texure.Texture;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's {@link GLCanvas} on OpenGL ES 2.0: a matrix and alpha stack over a unit quad that
 * is drawn with a texture program (2D or external OES) or a colour program, plus the static GL
 * helpers that the editor's jobs use for texture ids (generate, upload, copy, read back).
 */
public class GLES20Canvas implements GLCanvas {
    private static final String TAG = "GLES20Canvas";

    /**
     * Positions are unit-square coordinates. uMatrix takes them to clip space, and uTextureMatrix
     * maps the same coordinates to texture coordinates, so one vertex buffer serves every program.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uMatrix;\n"
            + "uniform mat4 uTextureMatrix;\n"
            + "attribute vec2 aPosition;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  vec4 pos = vec4(aPosition, 0.0, 1.0);\n"
            + "  gl_Position = uMatrix * pos;\n"
            + "  vTextureCoord = (uTextureMatrix * pos).xy;\n"
            + "}\n";
    /**
     * RGB is scaled by uAlpha along with A, which matches the premultiplied blend set in the
     * constructor.
     */
    private static final String TEXTURE_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform float uAlpha;\n"
            + "uniform sampler2D uTextureSampler;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTextureSampler, vTextureCoord) * uAlpha;\n"
            + "}\n";
    /**
     * Same as the 2D texture shader but samples an external OES texture. The extension line must
     * come first in the source.
     */
    private static final String OES_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform float uAlpha;\n"
            + "uniform samplerExternalOES uTextureSampler;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTextureSampler, vTextureCoord) * uAlpha;\n"
            + "}\n";
    /**
     * Two textures: mix lays the second over the first by its alpha; diff keeps the second only
     * where it differs from the first and is clear elsewhere.
     */
    private static final String DUAL_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform float uAlpha;\n"
            + "uniform float uDiff;\n"
            + "uniform sampler2D uTextureSampler;\n"
            + "uniform sampler2D uSecondSampler;\n"
            + "void main() {\n"
            + "  vec4 base = texture2D(uTextureSampler, vTextureCoord);\n"
            + "  vec4 second = texture2D(uSecondSampler, vTextureCoord);\n"
            + "  vec4 mixed = mix(base, second, second.a);\n"
            + "  vec4 diff = distance(base, second) > 0.004 ? second : vec4(0.0);\n"
            + "  gl_FragColor = mix(mixed, diff, uDiff) * uAlpha;\n"
            + "}\n";
    /**
     * There are no texture coordinates here, and drawColor passes in a colour whose RGB is already
     * multiplied by its alpha.
     */
    private static final String COLOR_FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform vec4 uColor;\n"
            + "void main() {\n"
            + "  gl_FragColor = uColor;\n"
            + "}\n";

    /**
     * The unit-square vertices come in draw order: four for a triangle-strip fill, two for a
     * diagonal from (0,0) to (1,1), and four walking the outline as a line loop.
     */
    private static final float[] BOX_COORDINATES = {
        0, 0, // fill rect
        1, 0,
        0, 1,
        1, 1,
        0, 0, // draw line
        1, 1,
        0, 0, // draw rect
        0, 1,
        1, 1,
        1, 0,
    };
    private static final int OFFSET_FILL_RECT = 0;
    /**
     * Offsets count vertices, not floats. The line starts after the four fill vertices, and the
     * outline after four plus two.
     */
    private static final int OFFSET_DRAW_LINE = 4;
    private static final int OFFSET_DRAW_RECT = 6;
    private static final int COORDS_PER_VERTEX = 2;
    /**
     * This is the depth of both the matrix stack and the alpha stack. A save at full depth is
     * logged and skipped.
     */
    private static final int SAVE_STACK_SIZE = 16;
    /**
     * A scratch id for the temporary framebuffer used by the static helpers copyTexture and
     * textureToBitmap. Being static, it is shared by all instances.
     */
    private static final int[] FRAMEBUFFER = new int[1];

    /**
     * These are positions in the ShaderParameter arrays below and must match the order those
     * arrays are written in.
     */
    private static final int INDEX_POSITION = 0;
    private static final int INDEX_MATRIX = 1;
    private static final int INDEX_TEXTURE_MATRIX = 2;
    private static final int INDEX_ALPHA = 3;
    private static final int INDEX_SAMPLER = 4;
    /**
     * The colour program has no texture matrix, so uColor is third in its array and shares index 2
     * with INDEX_TEXTURE_MATRIX.
     */
    private static final int INDEX_COLOR = 2;
    private static final int INDEX_DIFF = 5;
    private static final int INDEX_SECOND_SAMPLER = 6;

    /**
     * A stack of 4x4 matrices, one per save level. The current matrix starts at
     * mCurrentMatrixIndex * MATRIX_SIZE.
     */
    private final float[] mMatrices = new float[MATRIX_SIZE * SAVE_STACK_SIZE];
    private final float[] mAlphas = new float[SAVE_STACK_SIZE];
    private final float[] mProjectionMatrix = new float[MATRIX_SIZE];
    /**
     * Holds two matrices: the model matrix at offset 0 and the projected result at MATRIX_SIZE.
     * multiplyMatrix also uses the first half as scratch.
     */
    private final float[] mTempMatrix = new float[MATRIX_SIZE * 2];
    private final float[] mTempTextureMatrix = new float[MATRIX_SIZE];
    /**
     * Filled under their own locks by unloadTexture and deleteBuffer, and emptied by
     * deleteRecycledResources.
     */
    private final List<Integer> mUnboundTextures = new ArrayList<>();
    private final List<Integer> mDeleteBuffers = new ArrayList<>();
    private final List<OnStateChangedListener> mStateListeners = new ArrayList<>();
    /**
     * The stack of active render targets. While it is not empty, setSize leaves out the y flip
     * used for the screen.
     */
    private final List<IRawTexture> mTargetTextures = new ArrayList<>();
    /**
     * One framebuffer, created on the first beginRenderTarget and reused for every nested target
     * by changing its colour attachment.
     */
    private final int[] mFrameBuffer = new int[1];

    private int mCurrentMatrixIndex = 0;
    private int mCurrentAlphaIndex = 0;
    private int mWidth;
    private int mHeight;
    /**
     * The on-screen size is kept apart so the screen viewport can be restored after render targets
     * change mWidth and mHeight.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private int mBoxCoordinates;
    private int mClearColor = Color.TRANSPARENT;
    private boolean mUseTexturePool = false;
    /**
     * Premultiplied-alpha blending by default. The factors are kept so recoverFromLightCycle can
     * set them again.
     */
    private int mSrcBlendFactor = GLES20.GL_ONE;
    private int mDstBlendFactor = GLES20.GL_ONE_MINUS_SRC_ALPHA;
    private final GLId mGLId = new GLId();

    /**
     * Handles are per program, so each program gets its own array even where the names match.
     */
    private final ShaderParameter[] mTextureParameters = {
        new AttributeShaderParameter("aPosition"),
        new UniformShaderParameter("uMatrix"),
        new UniformShaderParameter("uTextureMatrix"),
        new UniformShaderParameter("uAlpha"),
        new UniformShaderParameter("uTextureSampler"),
    };
    private final ShaderParameter[] mOesTextureParameters = {
        new AttributeShaderParameter("aPosition"),
        new UniformShaderParameter("uMatrix"),
        new UniformShaderParameter("uTextureMatrix"),
        new UniformShaderParameter("uAlpha"),
        new UniformShaderParameter("uTextureSampler"),
    };
    private final ShaderParameter[] mDualParameters = {
        new AttributeShaderParameter("aPosition"),
        new UniformShaderParameter("uMatrix"),
        new UniformShaderParameter("uTextureMatrix"),
        new UniformShaderParameter("uAlpha"),
        new UniformShaderParameter("uTextureSampler"),
        new UniformShaderParameter("uDiff"),
        new UniformShaderParameter("uSecondSampler"),
    };
    private final ShaderParameter[] mColorParameters = {
        new AttributeShaderParameter("aPosition"),
        new UniformShaderParameter("uMatrix"),
        new UniformShaderParameter("uColor"),
    };
    private int mTextureProgram = INVALID_PROGRAM_ID;
    private int mOesTextureProgram = INVALID_PROGRAM_ID;
    private int mDualProgram = INVALID_PROGRAM_ID;
    private int mColorProgram = INVALID_PROGRAM_ID;

    /**
     * A named shader variable whose handle is looked up in a linked program.
     */
    public abstract static class ShaderParameter {
        /**
         * Set by loadHandle. GL gives -1 when the name is not an active variable of the program.
         */
        public int mHandle;
        protected final String mName;

        public ShaderParameter(String name) {
            mName = name;
        }

        public abstract void loadHandle(int program);
    }

    public static class UniformShaderParameter extends ShaderParameter {
        public UniformShaderParameter(String name) {
            super(name);
        }

        @Override
        public void loadHandle(int program) {
            mHandle = GLES20.glGetUniformLocation(program, mName);
            checkError();
        }
    }

    public static class AttributeShaderParameter extends ShaderParameter {
        public AttributeShaderParameter(String name) {
            super(name);
        }

        @Override
        public void loadHandle(int program) {
            mHandle = GLES20.glGetAttribLocation(program, mName);
            checkError();
        }
    }

    /**
     * Needs a current GL context, because it uploads the quad buffer, compiles the shaders and
     * links all four programs right away.
     */
    public GLES20Canvas() {
        // Stack level 0 starts as the identity matrix with full alpha.
        Matrix.setIdentityM(mMatrices, 0);
        mAlphas[0] = 1f;
        // glBufferData needs a direct buffer in native byte order. The position is reset so
        // reading starts at the first coordinate.
        FloatBuffer box = ByteBuffer.allocateDirect(BOX_COORDINATES.length * FLOAT_SIZE)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        box.put(BOX_COORDINATES).position(0);
        mBoxCoordinates = uploadBuffer(box, GLES20.GL_STATIC_DRAW);
        // Compiled once and attached to all four programs.
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        mTextureProgram = assembleProgram(vertexShader,
                loadShader(GLES20.GL_FRAGMENT_SHADER, TEXTURE_FRAGMENT_SHADER), mTextureParameters);
        mOesTextureProgram = assembleProgram(vertexShader,
                loadShader(GLES20.GL_FRAGMENT_SHADER, OES_FRAGMENT_SHADER), mOesTextureParameters);
        mDualProgram = assembleProgram(vertexShader,
                loadShader(GLES20.GL_FRAGMENT_SHADER, DUAL_FRAGMENT_SHADER), mDualParameters);
        mColorProgram = assembleProgram(vertexShader,
                loadShader(GLES20.GL_FRAGMENT_SHADER, COLOR_FRAGMENT_SHADER), mColorParameters);
        GLES20.glBlendFunc(mSrcBlendFactor, mDstBlendFactor);
        checkError();
    }

    // ---- static helpers ----

    public static void checkError() {
        // Only logs, so callers carry on after a GL error.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            GLog.e(TAG, "GL error: " + error);
        }
    }

    public static void checkFramebufferStatus() {
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GLog.e(TAG, "framebuffer incomplete: " + status);
        }
    }

    public static void enableBlending(boolean enable) {
        if (enable) {
            GLES20.glEnable(GLES20.GL_BLEND);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        checkError();
    }

    /**
     * A failed compile is logged with its info log, and the shader id is returned either way.
     */
    public static int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLog.e(TAG, "loadShader, compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        checkError();
        return shader;
    }

    public static boolean isInvalidTexture(int textureId) {
        // Ids at or below zero are rejected before asking GL, since zero is never a texture name.
        return (textureId <= 0) || !GLES20.glIsTexture(textureId);
    }

    private static void setDefaultTextureParameters(int target) {
        // Linear filtering with edge clamping, so samples at the border do not wrap to the
        // opposite side.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * An empty RGBA texture of the given size.
     */
    public static int genTexture(int width, int height) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        setDefaultTextureParameters(GLES20.GL_TEXTURE_2D);
        // Null pixels allocate storage with undefined content. The new texture stays bound to the
        // active unit.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        checkError();
        return ids[0];
    }

    public static void deleteTexture(int textureId) {
        // Zero and negative ids are skipped, so an id that was never set causes no GL call.
        if (textureId <= 0) {
            return;
        }
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        checkError();
    }

    /**
     * A new texture holding the bitmap; linear sampling when linear is true, nearest otherwise.
     */
    public static int uploadTexture(Bitmap bitmap, boolean linear) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        setDefaultTextureParameters(GLES20.GL_TEXTURE_2D);
        if (!linear) {
            // Nearest sampling replaces the linear default for both filters.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        }
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        checkError();
        return ids[0];
    }

    public static int uploadBitmapToTexture(Bitmap bitmap, boolean linear) {
        return uploadTexture(bitmap, linear);
    }

    public static void updateTexture(int textureId, Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Writes at offset (0,0) into existing storage, which must already be at least as large as
        // the bitmap.
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
        checkError();
    }

    public static void updateTextureSize(int textureId, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Reallocates storage at the new size, which discards the old content.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        checkError();
    }

    /**
     * Copies width x height pixels of the source texture into the destination texture.
     */
    public static void copyTexture(int srcId, int dstId, int width, int height) {
        // The source is attached to a temporary framebuffer so glCopyTexSubImage2D can read from
        // it. The destination must already have storage covering width x height and is written
        // from its origin.
        GLES20.glGenFramebuffers(1, FRAMEBUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, FRAMEBUFFER[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, srcId, 0);
        checkFramebufferStatus();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, dstId);
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, FRAMEBUFFER, 0);
        checkError();
    }

    public static Bitmap textureToBitmap(int textureId, int width, int height) {
        // Empty sizes return null instead of reaching Bitmap.createBitmap, which rejects sizes of
        // zero or less.
        if ((width <= 0) || (height <= 0)) {
            return null;
        }
        return textureToBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), textureId, width, height);
    }

    /**
     * Reads the texture back into the given ARGB_8888 bitmap and returns it.
     */
    public static Bitmap textureToBitmap(Bitmap bitmap, int textureId, int width, int height) {
        if ((bitmap == null) || (width <= 0) || (height <= 0)) {
            return null;
        }
        // One INTEGER_SIZE slot per RGBA pixel. Row 0 from glReadPixels is the texture's bottom
        // row, and it becomes row 0, the top, of the bitmap.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * INTEGER_SIZE).order(ByteOrder.nativeOrder());
        GLES20.glGenFramebuffers(1, FRAMEBUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, FRAMEBUFFER[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        checkFramebufferStatus();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, FRAMEBUFFER, 0);
        checkError();
        // Rewind so copyPixelsFromBuffer reads from the start.
        pixels.position(0);
        // ARGB_8888 pixels lie in memory as R, G, B, A bytes, the same order glReadPixels writes
        // for GL_RGBA.
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

    public static Bitmap scaleTextureToBitmap(GLCanvas canvas, Texture texture, float scale) {
        if (texture == null) {
            return null;
        }
        Bitmap bitmap = textureToBitmap(texture.getId(), texture.getWidth(), texture.getHeight());
        // At scale 1 the full-size read is returned as is.
        if ((bitmap == null) || (scale == 1f)) {
            return bitmap;
        }
        // Sizes are rounded and kept at least 1, so 100 px at scale 0.004 rounds to 0 and becomes
        // 1.
        int width = Math.max(1, Math.round(texture.getWidth() * scale));
        int height = Math.max(1, Math.round(texture.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can return the same bitmap, and that one must not be recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    // ---- programs ----

    public int assembleProgram(int vertexShader, int fragmentShader, ShaderParameter[] params) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        // A failed link is logged, but the program id is still returned and its handles are still
        // looked up.
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            GLog.e(TAG, "assembleProgram, link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        checkError();
        // Handles exist only after linking, so this loop must come after glLinkProgram.
        for (ShaderParameter param : params) {
            param.loadHandle(program);
        }
        return program;
    }

    // ---- state ----

    @Override
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mScreenWidth = width;
        mScreenHeight = height;
        // The viewport, the projection and the current stack matrix are all reset to the new size.
        GLES20.glViewport(0, 0, width, height);
        checkError();
        // Only the current stack level is reset; the saved levels below keep their matrices.
        Matrix.setIdentityM(mMatrices, mCurrentMatrixIndex * MATRIX_SIZE);
        Matrix.orthoM(mProjectionMatrix, 0, 0, width, 0, height, -1, 1);
        // Example: with height 100, a point at y 10 ends up at 90, so y grows downwards from the
        // top edge as on screen. Render targets keep GL's bottom-up y.
        if (mTargetTextures.isEmpty()) {
            // The screen's y axis points down: flip it so (0, 0) is the top left.
            int index = mCurrentMatrixIndex * MATRIX_SIZE;
            Matrix.translateM(mMatrices, index, 0, height, 0);
            Matrix.scaleM(mMatrices, index, 1, -1, 1);
        }
    }

    @Override
    public int getViewportWidth() {
        return mWidth;
    }

    @Override
    public int getViewportHeight() {
        return mHeight;
    }

    @Override
    public float getAlpha() {
        return mAlphas[mCurrentAlphaIndex];
    }

    @Override
    public void setAlpha(float alpha) {
        mAlphas[mCurrentAlphaIndex] = alpha;
    }

    @Override
    public void multiplyAlpha(float alpha) {
        setAlpha(getAlpha() * alpha);
    }

    @Override
    public boolean clipRect(int left, int top, int right, int bottom) {
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        // Scissor boxes start at the bottom left, so the top-based rect is flipped: mHeight 100
        // with top 10 and bottom 30 gives y 70 and height 20. The test stays on until restore
        // turns it off.
        GLES20.glScissor(left, mHeight - bottom, right - left, bottom - top);
        // The return value only reports whether the rect has area; an empty rect still sets the
        // scissor.
        return (right > left) && (bottom > top);
    }

    @Override
    public void setBlendFactor(int srcFactor, int destFactor) {
        mSrcBlendFactor = srcFactor;
        mDstBlendFactor = destFactor;
        GLES20.glBlendFunc(srcFactor, destFactor);
    }

    @Override
    public void pause() {
        // Iterates over a copy, so a listener may unregister itself during the callback.
        for (OnStateChangedListener listener : new ArrayList<>(mStateListeners)) {
            listener.onPause();
        }
    }

    @Override
    public void resume() {
        for (OnStateChangedListener listener : new ArrayList<>(mStateListeners)) {
            listener.onResume();
        }
    }

    @Override
    public void recoverFromLightCycle() {
        // Reapplies the viewport and blend factors held on this object and turns depth testing
        // off.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glBlendFunc(mSrcBlendFactor, mDstBlendFactor);
        checkError();
    }

    @Override
    public void updateProjectionMatrixZ(float zNear) {
        // Widens the depth range to -zNear..zNear so geometry moved along z, for example by
        // rotate, is not clipped. resetProjectionMatrix goes back to -1..1.
        Matrix.orthoM(mProjectionMatrix, 0, 0, mWidth, 0, mHeight, -zNear, zNear);
    }

    @Override
    public GLId getGLId() {
        return mGLId;
    }

    @Override
    public int getMaxTextureSize() {
        int[] size = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        return size[0];
    }

    @Override
    public void setClearColor(int color) {
        mClearColor = color;
    }

    @Override
    public void setLineWidth(float lineWidth) {
        GLES20.glLineWidth(lineWidth);
    }

    @Override
    public boolean getUseTexturePool() {
        return mUseTexturePool;
    }

    @Override
    public void setUseTexturePool(boolean useTexturePool) {
        mUseTexturePool = useTexturePool;
    }

    @Override
    public void setDitherEnabled(boolean enabled) {
        if (enabled) {
            GLES20.glEnable(GLES20.GL_DITHER);
        } else {
            GLES20.glDisable(GLES20.GL_DITHER);
        }
    }

    @Override
    public int getError() {
        return GLES20.glGetError();
    }

    @Override
    public boolean registerStateChangedListener(OnStateChangedListener listener) {
        // A listener that is already present is not added again, and the call returns false.
        return !mStateListeners.contains(listener) && mStateListeners.add(listener);
    }

    @Override
    public boolean unregisterStateChangedListener(OnStateChangedListener listener) {
        return mStateListeners.remove(listener);
    }

    @Override
    public void dumpStatisticsAndClear() {
        GLog.d(TAG, "dumpStatisticsAndClear, pending textures = " + mUnboundTextures.size());
    }

    // ---- matrix stack ----

    @Override
    public void save() {
        save(0);
    }

    @Override
    public void save(int flags) {
        // At full depth nothing is pushed and the call only logs.
        if (mCurrentMatrixIndex + 1 >= SAVE_STACK_SIZE) {
            GLog.w(TAG, "save, stack is full");
            return;
        }
        // The new level starts as a copy of the current matrix and alpha, so any change made after
        // save is undone by restore.
        System.arraycopy(mMatrices, mCurrentMatrixIndex * MATRIX_SIZE, mMatrices,
                (mCurrentMatrixIndex + 1) * MATRIX_SIZE, MATRIX_SIZE);
        mCurrentMatrixIndex++;
        mAlphas[mCurrentAlphaIndex + 1] = mAlphas[mCurrentAlphaIndex];
        mCurrentAlphaIndex++;
    }

    @Override
    public void restore() {
        // Both indices stop at zero, so an extra restore keeps level 0. Scissoring is turned off
        // on each restore.
        if (mCurrentMatrixIndex > 0) {
            mCurrentMatrixIndex--;
        }
        if (mCurrentAlphaIndex > 0) {
            mCurrentAlphaIndex--;
        }
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    @Override
    public void rotate(float angle, float x, float y, float z) {
        // A zero angle skips the matrix work.
        if (angle != 0f) {
            Matrix.rotateM(mMatrices, mCurrentMatrixIndex * MATRIX_SIZE, angle, x, y, z);
        }
    }

    @Override
    public void scale(float sx, float sy, float sz) {
        Matrix.scaleM(mMatrices, mCurrentMatrixIndex * MATRIX_SIZE, sx, sy, sz);
    }

    @Override
    public void translate(float x, float y) {
        translate(x, y, 0f);
    }

    @Override
    public void translate(float x, float y, float z) {
        Matrix.translateM(mMatrices, mCurrentMatrixIndex * MATRIX_SIZE, x, y, z);
    }

    @Override
    public void multiplyMatrix(float[] matrix, int offset) {
        int index = mCurrentMatrixIndex * MATRIX_SIZE;
        // multiplyMM must not write into one of its own inputs, so the product goes through
        // mTempMatrix and is copied back. The result is the current matrix times the given one.
        Matrix.multiplyMM(mTempMatrix, 0, mMatrices, index, matrix, offset);
        System.arraycopy(mTempMatrix, 0, mMatrices, index, MATRIX_SIZE);
    }

    @Override
    public void resetProjectionMatrix() {
        Matrix.orthoM(mProjectionMatrix, 0, 0, mWidth, 0, mHeight, -1, 1);
    }

    @Override
    public void getBounds(Rect mapRect, int x, int y, int width, int height) {
        int index = mCurrentMatrixIndex * MATRIX_SIZE;
        // The top-left and bottom-right corners are mapped through the current matrix as
        // homogeneous points. min and max put them back in order when the matrix flips an axis, as
        // the screen y flip does.
        float[] point = new float[]{x, y, 0, 1, x + width, y + height, 0, 1};
        float[] out = new float[8];
        Matrix.multiplyMV(out, 0, mMatrices, index, point, 0);
        Matrix.multiplyMV(out, 4, mMatrices, index, point, 4);
        mapRect.set(Math.round(Math.min(out[0], out[4])), Math.round(Math.min(out[1], out[5])),
                Math.round(Math.max(out[0], out[4])), Math.round(Math.max(out[1], out[5])));
    }

    // ---- buffers ----

    private int uploadBuffer(Buffer buffer, int elementSize, int target, int usage) {
        int[] ids = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        GLES20.glBindBuffer(target, ids[0]);
        // The byte size is capacity times elementSize; for BOX_COORDINATES that is 20 floats.
        GLES20.glBufferData(target, buffer.capacity() * elementSize, buffer, usage);
        GLES20.glBindBuffer(target, 0);
        checkError();
        return ids[0];
    }

    @Override
    public int uploadBuffer(FloatBuffer data, int usage) {
        return uploadBuffer(data, FLOAT_SIZE, GLES20.GL_ARRAY_BUFFER, usage);
    }

    @Override
    public int uploadBuffer(IntBuffer data, int usage) {
        return uploadBuffer(data, INTEGER_SIZE, GLES20.GL_ARRAY_BUFFER, usage);
    }

    @Override
    public int uploadBuffer(ByteBuffer data, int usage) {
        return uploadBuffer(data, BYTE_SIZE, GLES20.GL_ARRAY_BUFFER, usage);
    }

    @Override
    public int uploadElementBuffer(Buffer buffer, int indexCount, int usage) {
        int[] ids = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ids[0]);
        // Index size in bytes follows the buffer type: INTEGER_SIZE for int buffers, BYTE_SIZE for
        // byte buffers, and 2 for any other buffer.
        int elementSize = (buffer instanceof IntBuffer) ? INTEGER_SIZE : ((buffer instanceof ByteBuffer) ? BYTE_SIZE : 2);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexCount * elementSize, buffer, usage);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        checkError();
        return ids[0];
    }

    @Override
    public void deleteBuffer(int bufferResourcesId) {
        // Only queued here; the GL delete happens in deleteRecycledResources.
        synchronized (mDeleteBuffers) {
            mDeleteBuffers.add(bufferResourcesId);
        }
    }

    @Override
    public void deleteBuffers(int[] bufferIds, int length) {
        synchronized (mDeleteBuffers) {
            for (int i = 0; i < length; i++) {
                mDeleteBuffers.add(bufferIds[i]);
            }
        }
    }

    // ---- textures ----

    @Override
    public void setTextureParameters(IBaseTexture rawTexture) {
        setDefaultTextureParameters(rawTexture.getTarget());
    }

    @Override
    public void texSubImage2D(IBaseTexture rawTexture, int xOffset, int yOffset, Bitmap bitmap, int format, int type) {
        GLES20.glBindTexture(rawTexture.getTarget(), rawTexture.getId());
        GLUtils.texSubImage2D(rawTexture.getTarget(), 0, xOffset, yOffset, bitmap, format, type);
        checkError();
    }

    @Override
    public void initializeTexture(IBaseTexture rawTexture, Bitmap bitmap) {
        // Allocates level 0 at the bitmap's size and fills it from the bitmap.
        GLES20.glBindTexture(rawTexture.getTarget(), rawTexture.getId());
        GLUtils.texImage2D(rawTexture.getTarget(), 0, bitmap, 0);
        checkError();
    }

    @Override
    public void initializeTextureSize(IBaseTexture rawTexture, int width, int height) {
        GLES20.glBindTexture(rawTexture.getTarget(), rawTexture.getId());
        // Allocates empty RGBA storage of the given size on the texture's own target.
        GLES20.glTexImage2D(rawTexture.getTarget(), 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        checkError();
    }

    /**
     * Textures may be released on any thread; the ids are deleted on the GL thread in
     * deleteRecycledResources().
     */
    @Override
    public void unloadTexture(int textureId) {
        synchronized (mUnboundTextures) {
            mUnboundTextures.add(textureId);
        }
    }

    @Override
    public boolean unloadTexture(IBaseTexture rawTexture) {
        // A texture that is not loaded queues nothing, and the false return tells the caller so.
        if (!rawTexture.isLoaded()) {
            return false;
        }
        unloadTexture(rawTexture.getId());
        return true;
    }

    @Override
    public void deleteRecycledResources() {
        // Must run with the GL context current. Each queue is drained under its lock and then
        // cleared, so no id is deleted twice.
        synchronized (mUnboundTextures) {
            for (int id : mUnboundTextures) {
                deleteTexture(id);
            }
            mUnboundTextures.clear();
        }
        synchronized (mDeleteBuffers) {
            for (int id : mDeleteBuffers) {
                GLES20.glDeleteBuffers(1, new int[]{id}, 0);
            }
            mDeleteBuffers.clear();
        }
    }

    /**
     * Draws into the texture until endRenderTarget(); nests.
     */
    @Override
    public void beginRenderTarget(IRawTexture tile) {
        // save comes first because bindTarget calls setSize, which resets the current matrix. The
        // restore in endRenderTarget brings the caller's matrix back.
        save();
        // The shared framebuffer id is created only once.
        if (mFrameBuffer[0] == 0) {
            GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
        }
        mTargetTextures.add(tile);
        bindTarget(tile);
    }

    @Override
    public void endRenderTarget() {
        if (!mTargetTextures.isEmpty()) {
            // Pops the innermost target and rebinds the one below it, or the screen when none are
            // left.
            mTargetTextures.remove(mTargetTextures.size() - 1);
        }
        bindTarget(mTargetTextures.isEmpty() ? null : mTargetTextures.get(mTargetTextures.size() - 1));
        restore();
    }

    private void bindTarget(IRawTexture target) {
        if (target == null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            setSize(mScreenWidth, mScreenHeight);
            return;
        }
        // setSize overwrites the screen size with the target's size, so the screen size is saved
        // first and put back afterwards.
        int screenWidth = mScreenWidth;
        int screenHeight = mScreenHeight;
        // A target without GL storage is prepared before it is attached.
        if (!target.isLoaded()) {
            target.prepare(this);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, target.getId(), 0);
        checkFramebufferStatus();
        setSize(target.getWidth(), target.getHeight());
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }

    @Override
    public void clearBuffer() {
        // Colour components are scaled to 0..1 by COLOR_COMPONENT_DEPTH and passed in ARGB order.
        clearBuffer(new float[]{Color.alpha(mClearColor) / COLOR_COMPONENT_DEPTH, Color.red(mClearColor) / COLOR_COMPONENT_DEPTH,
            Color.green(mClearColor) / COLOR_COMPONENT_DEPTH, Color.blue(mClearColor) / COLOR_COMPONENT_DEPTH});
    }

    /**
     * backgroundColor is ARGB in 0..1.
     */
    @Override
    public void clearBuffer(float[] backgroundColor) {
        if ((backgroundColor != null) && (backgroundColor.length == ARGB_ELEM_COUNT)) {
            // glClearColor takes RGBA, so the ARGB array is read as 1, 2, 3 and then 0.
            GLES20.glClearColor(backgroundColor[1], backgroundColor[2], backgroundColor[3], backgroundColor[0]);
        } else {
            // A null or wrongly sized array clears to opaque black.
            GLES20.glClearColor(0, 0, 0, 1);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        checkError();
    }

    // ---- drawing ----

    private void setPosition(ShaderParameter[] params, int offset) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBoxCoordinates);
        // The byte offset picks the shape: OFFSET_DRAW_RECT 6 skips 6 vertices, that is 12 floats,
        // and the stride is two floats per vertex. The attribute keeps its buffer, so the buffer
        // can be unbound right after.
        GLES20.glVertexAttribPointer(params[INDEX_POSITION].mHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                COORDS_PER_VERTEX * FLOAT_SIZE, offset * COORDS_PER_VERTEX * FLOAT_SIZE);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glEnableVertexAttribArray(params[INDEX_POSITION].mHandle);
    }

    private void setMatrix(ShaderParameter param, float x, float y, float width, float height) {
        // The model matrix is the current stack matrix times translate(x, y) times scale(width,
        // height), so the unit square lands on that rectangle. The projected result goes into the
        // second half of mTempMatrix.
        Matrix.translateM(mTempMatrix, 0, mMatrices, mCurrentMatrixIndex * MATRIX_SIZE, x, y, 0f);
        Matrix.scaleM(mTempMatrix, 0, width, height, 1f);
        Matrix.multiplyMM(mTempMatrix, MATRIX_SIZE, mProjectionMatrix, 0, mTempMatrix, 0);
        GLES20.glUniformMatrix4fv(param.mHandle, 1, false, mTempMatrix, MATRIX_SIZE);
    }

    private void draw(ShaderParameter[] params, int type, int offset, int count, float x, float y, float width, float height) {
        setMatrix(params[INDEX_MATRIX], x, y, width, height);
        // Starts at vertex 0 because setPosition already moved the attribute pointer to the chosen
        // shape.
        GLES20.glDrawArrays(type, 0, count);
        // The position attribute is turned off after each draw, and setPosition turns it on again
        // for the next one.
        GLES20.glDisableVertexAttribArray(params[INDEX_POSITION].mHandle);
        checkError();
    }

    private boolean bindTexture(IBaseTexture texture, int unit) {
        // A false onBind skips the draw altogether.
        if (!texture.onBind(this)) {
            return false;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(texture.getTarget(), texture.getId());
        return true;
    }

    /**
     * The texture matrix maps the unit quad onto the part of the texture that holds content.
     */
    private float[] contentMatrix(IBaseTexture texture, RectF source) {
        // Clamped to 1 to avoid dividing by zero for an empty texture.
        float textureWidth = Math.max(1, texture.getTextureWidth());
        float textureHeight = Math.max(1, texture.getTextureHeight());
        // A null source means the whole content area, width x height, which can be smaller than
        // the allocated texture size.
        RectF src = (source != null) ? source : new RectF(0, 0, texture.getWidth(), texture.getHeight());
        Matrix.setIdentityM(mTempTextureMatrix, 0);
        // Example: 300x200 content in a 512x256 texture, with no source, gives offset 0 and scale
        // 300/512 by 200/256, so the quad samples only the content.
        Matrix.translateM(mTempTextureMatrix, 0, src.left / textureWidth, src.top / textureHeight, 0f);
        Matrix.scaleM(mTempTextureMatrix, 0, src.width() / textureWidth, src.height() / textureHeight, 1f);
        if (texture.isFlippedVertically()) {
            // Maps v to 1 - v within the region, which flips the image vertically.
            Matrix.translateM(mTempTextureMatrix, 0, 0f, 1f, 0f);
            Matrix.scaleM(mTempTextureMatrix, 0, 1f, -1f, 1f);
        }
        return mTempTextureMatrix;
    }

    private void drawTextureRect(IBaseTexture texture, float[] textureMatrix, float x, float y, float width, float height, float alpha) {
        if ((width <= 0) || (height <= 0) || !bindTexture(texture, 0)) {
            return;
        }
        // External OES textures need the samplerExternalOES program, and every other target uses
        // the 2D one.
        boolean oes = texture.getTarget() == GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        ShaderParameter[] params = oes ? mOesTextureParameters : mTextureParameters;
        GLES20.glUseProgram(oes ? mOesTextureProgram : mTextureProgram);
        // Blending is off only for opaque textures drawn at alpha 0.95 or more, so those draws
        // overwrite the target.
        enableBlending(!texture.isOpaque() || (alpha < 0.95f));
        // The sampler reads unit 0, where bindTexture just put the texture.
        GLES20.glUniform1i(params[INDEX_SAMPLER].mHandle, 0);
        GLES20.glUniform1f(params[INDEX_ALPHA].mHandle, alpha);
        GLES20.glUniformMatrix4fv(params[INDEX_TEXTURE_MATRIX].mHandle, 1, false, textureMatrix, 0);
        setPosition(params, OFFSET_FILL_RECT);
        draw(params, GLES20.GL_TRIANGLE_STRIP, OFFSET_FILL_RECT, 4, x, y, width, height);
    }

    private void drawDual(IBaseTexture base, IBaseTexture second, boolean diff, int x, int y, int width, int height) {
        // The second texture goes on unit 1 before the base goes on unit 0. If either fails to
        // bind, nothing is drawn.
        if ((width <= 0) || (height <= 0) || !bindTexture(second, 1) || !bindTexture(base, 0)) {
            return;
        }
        GLES20.glUseProgram(mDualProgram);
        enableBlending(true);
        GLES20.glUniform1i(mDualParameters[INDEX_SAMPLER].mHandle, 0);
        GLES20.glUniform1i(mDualParameters[INDEX_SECOND_SAMPLER].mHandle, 1);
        GLES20.glUniform1f(mDualParameters[INDEX_ALPHA].mHandle, getAlpha());
        // uDiff 0 gives the alpha overlay and 1 the difference mask. Both textures are sampled
        // through the base texture's content matrix.
        GLES20.glUniform1f(mDualParameters[INDEX_DIFF].mHandle, diff ? 1f : 0f);
        GLES20.glUniformMatrix4fv(mDualParameters[INDEX_TEXTURE_MATRIX].mHandle, 1, false, contentMatrix(base, null), 0);
        setPosition(mDualParameters, OFFSET_FILL_RECT);
        draw(mDualParameters, GLES20.GL_TRIANGLE_STRIP, OFFSET_FILL_RECT, 4, x, y, width, height);
        // Leaves unit 0 active so later single-texture binds land on it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void drawTexture(IBaseTexture baseTexture, int left, int top, int width, int height) {
        drawTextureRect(baseTexture, contentMatrix(baseTexture, null), left, top, width, height, getAlpha());
    }

    @Override
    public void drawTexture(IBaseTexture baseTexture, RectF source, RectF target) {
        drawTextureRect(baseTexture, contentMatrix(baseTexture, source), target.left, target.top,
                target.width(), target.height(), getAlpha());
    }

    @Override
    public void drawTexture(IBaseTexture baseTexture, float[] textureTransformMatrix, int x, int y, int width, int height) {
        drawTextureRect(baseTexture, textureTransformMatrix, x, y, width, height, getAlpha());
    }

    @Override
    public void drawTexture(IBaseTexture baseTexture, int x, int y, int width, int height, int rotation) {
        save();
        // Rotates about the rect's centre. Example: 200x100 at (0,0) with rotation 90 translates
        // to (100, 50) and draws a 100x200 rect at (-50, -100), which after rotating covers the
        // original box.
        translate(x + width / 2f, y + height / 2f);
        rotate(rotation, 0, 0, 1);
        // Any rotation that is not a multiple of 180 swaps width and height.
        boolean swap = (rotation % 180) != 0;
        int w = swap ? height : width;
        int h = swap ? width : height;
        drawTexture(baseTexture, -w / 2, -h / 2, w, h);
        restore();
    }

    /**
     * alpha is 0..255 here.
     */
    @Override
    public void drawTexture(IBaseTexture baseTexture, int x, int y, int width, int height, int vertexWidthPixels, int alpha) {
        // The given alpha is divided by COLOR_COMPONENT_DEPTH and multiplied by the canvas alpha.
        // The full depth at canvas alpha 1 gives full opacity, and half of it gives half.
        drawTextureRect(baseTexture, contentMatrix(baseTexture, null), x, y, width, height,
                getAlpha() * alpha / COLOR_COMPONENT_DEPTH);
    }

    @Override
    public void drawRegionTexture(IBaseTexture baseTexture, int textureId, float[] textureTransformMatrix, RectF region) {
        drawTextureRect(baseTexture, textureTransformMatrix, region.left, region.top, region.width(), region.height(), getAlpha());
    }

    @Override
    public void drawRegionTexture(IBaseTexture baseTexture, int textureId, float[] textureTransformMatrix, int x, int y, int width, int height) {
        drawTextureRect(baseTexture, textureTransformMatrix, x, y, width, height, getAlpha());
    }

    @Override
    public void drawWithLutMixed(IBaseTexture baseTexture, int x, int y, int width, int height, IBaseTexture gradientTexture) {
        drawTexture(baseTexture, x, y, width, height);
    }

    @Override
    public void drawWithLutMixed(IBaseTexture baseTexture, float[] textureTransformMatrix, int x, int y, int width, int height,
            IBaseTexture gradientTexture) {
        drawTexture(baseTexture, textureTransformMatrix, x, y, width, height);
    }

    @Override
    public void drawMixed(IBaseTexture baseTexture, int mixTextureId, float mixRatio, RectF source, RectF target) {
        // The base is drawn at an alpha scaled by 1 - mixRatio: canvas alpha 1 and mixRatio 0.25
        // give 0.75.
        drawTextureRect(baseTexture, contentMatrix(baseTexture, source), target.left, target.top,
                target.width(), target.height(), getAlpha() * (1f - mixRatio));
    }

    @Override
    public void drawMixed(IBaseTexture baseTexture, int mixTextureId, float mixRatio, int x, int y, int width, int height) {
        // Same alpha rule as above, over the whole content area at (x, y).
        drawTextureRect(baseTexture, contentMatrix(baseTexture, null), x, y, width, height, getAlpha() * (1f - mixRatio));
    }

    @Override
    public void drawGradient(IBaseTexture gradientTexture, RectF source, RectF target) {
        drawTexture(gradientTexture, source, target);
    }

    @Override
    public void drawGradient(IBaseTexture gradientTexture, int centerX, int centerY, int width, int height) {
        // Turns the centre into a top-left corner: centre (100, 50) with size 40x20 gives (80,
        // 40).
        drawTexture(gradientTexture, centerX - width / 2, centerY - height / 2, width, height);
    }

    @Override
    public void drawMesh(IBaseTexture baseTexture, int xstart, int ystart, int xNum, int yNum, int width, int height) {
        drawTexture(baseTexture, xstart, ystart, width, height);
    }

    @Override
    public void drawMesh(IBaseTexture baseTexture, int xstart, int ystart, int xNum, int yNum, int width, int height, float mixRatio) {
        drawTexture(baseTexture, xstart, ystart, width, height);
    }

    /**
     * Lays overlay over src by the overlay's alpha.
     */
    public void drawMultiTexture(IBaseTexture src, IBaseTexture overlay, int x, int y, int width, int height) {
        drawDual(src, overlay, false, x, y, width, height);
    }

    /**
     * Keeps the overlay only where it differs from src.
     */
    public void drawWithDiff(IBaseTexture overlay, IBaseTexture src, int x, int y, int width, int height) {
        drawDual(src, overlay, true, x, y, width, height);
    }

    /**
     * A new texture with the content of texture scaled by scale.
     */
    public Texture copyTextureWithScale(Texture texture, float scale) {
        // Returns null when there is no wrapper or no underlying texture.
        if ((texture == null) || (texture.getTexture() == null)) {
            return null;
        }
        // Example: 101x50 at scale 0.5 gives 51x25, since Math.round rounds 50.5 up. Very small
        // scales are kept at 1 px.
        int width = Math.max(1, Math.round(texture.getWidth() * scale));
        int height = Math.max(1, Math.round(texture.getHeight() * scale));
        int id = genTexture(width, height);
        int[] frameBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, id, 0);
        checkFramebufferStatus();
        int oldWidth = mWidth;
        int oldHeight = mHeight;
        int oldScreenWidth = mScreenWidth;
        int oldScreenHeight = mScreenHeight;
        save();
        // A null entry makes the render-target stack non-empty, so setSize skips the screen y flip
        // without touching the shared framebuffer.
        mTargetTextures.add(null);
        setSize(width, height);
        drawTexture(texture.getTexture(), 0, 0, width, height);
        mTargetTextures.remove(mTargetTextures.size() - 1);
        // Rebinds the shared framebuffer, whose attachment was left alone, if an outer render
        // target is active, and the screen otherwise.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mTargetTextures.isEmpty() ? 0 : mFrameBuffer[0]);
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
        // setSize overwrote the screen size too, so both sizes are put back before restore pops
        // the matrix.
        setSize(oldWidth, oldHeight);
        mScreenWidth = oldScreenWidth;
        mScreenHeight = oldScreenHeight;
        restore();
        return new Texture(this, id, width, height);
    }

    private void drawColor(int type, int offset, int count, float x, float y, float width, float height, int color, float lineWidth) {
        GLES20.glUseProgram(mColorProgram);
        // The colour's alpha times the canvas alpha. The RGB below is premultiplied by it to suit
        // the default GL_ONE, ONE_MINUS_SRC_ALPHA blend.
        float alpha = Color.alpha(color) / COLOR_COMPONENT_DEPTH * getAlpha();
        enableBlending(alpha < 0.95f);
        GLES20.glUniform4f(mColorParameters[INDEX_COLOR].mHandle, Color.red(color) / COLOR_COMPONENT_DEPTH * alpha,
                Color.green(color) / COLOR_COMPONENT_DEPTH * alpha, Color.blue(color) / COLOR_COMPONENT_DEPTH * alpha, alpha);
        // Zero leaves the current line width as it is, which is why fillRect passes 0.
        if (lineWidth > 0) {
            GLES20.glLineWidth(lineWidth);
        }
        setPosition(mColorParameters, offset);
        draw(mColorParameters, type, offset, count, x, y, width, height);
    }

    @Override
    public void fillRect(float x, float y, float width, float height, int color) {
        drawColor(GLES20.GL_TRIANGLE_STRIP, OFFSET_FILL_RECT, 4, x, y, width, height, color, 0f);
    }

    @Override
    public void drawRect(float l, float t, float r, float b, GLPaint paint) {
        // The outline vertices are scaled by (r - l, b - t), so the loop passes through all four
        // corners.
        drawColor(GLES20.GL_LINE_LOOP, OFFSET_DRAW_RECT, 4, l, t, r - l, b - t, paint.getColor(), paint.getLineWidth());
    }

    @Override
    public void drawLine(float x1, float y1, float x2, float y2, GLPaint paint) {
        // The diagonal (0,0)-(1,1), scaled by (x2 - x1, y2 - y1) and moved to (x1, y1), ends at
        // (x2, y2). Negative deltas give the reverse direction.
        drawColor(GLES20.GL_LINE_STRIP, OFFSET_DRAW_LINE, 2, x1, y1, x2 - x1, y2 - y1, paint.getColor(), paint.getLineWidth());
    }
}
