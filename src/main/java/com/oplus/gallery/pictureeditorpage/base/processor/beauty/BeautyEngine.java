/*
 * Wraps one ArcSpotlightBeautyGPU instance. The constructor creates it and logs its version, and
 * initEngine initializes it and zeroes every feature level. process applies per-feature levels
 * from a map, then renders a source texture into a target texture through a temporary framebuffer.
 * release uninitializes it. The initialized flag gates process, resetFeature and release, so
 * initEngine must succeed before anything renders. process also needs a face pre-process engine
 * that is initialized and has faces, and it issues GLES20 calls directly, so it must run on a
 * thread with a current GL context.
 */
package com.oplus.gallery.pictureeditorpage.base.processor.beauty;

import android.opengl.GLES20;

import com.arcsoft.livebroadcast.ArcSpotlightBeautyGPU;
import com.arcsoft.livebroadcast.ArcSpotlightVersion;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.StringBuilderUtils;
import com.oplus.aiunit.vision.StringConcatUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BeautyEngine {

    private static final String TAG = "BeautyEngine";

    public static final int MAX_LEVEL = 100;

    /**
     * This flag becomes true only when initialize() returns 0 and is cleared again by release.
     */
    public boolean initialized = false;

    public final ArcSpotlightBeautyGPU beautyGpu;

    public BeautyEngine() {
        beautyGpu = new ArcSpotlightBeautyGPU();
        // A null version is logged as 0.
        final ArcSpotlightVersion version = beautyGpu.getVersion();
        GLog.d(TAG, StringBuilderUtils.newLogBuilder("BeautyEngine, version: ")
                .append((version == null) ? 0 : version.Version).toString());
    }

    /**
     * Returns the flag, which keeps its earlier value when initialize throws or returns a non-zero
     * code.
     */
    public boolean initEngine() {
        try {
            int state = beautyGpu.initialize();
            if (state == 0) {
                initialized = true;
                resetFeature();
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
        LogStringHelper.appendBooleanAndLogDebug(StringBuilderUtils.newLogBuilder("initEngine: "), initialized, TAG);
        return initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean process(
            final BeautyFacePreProcessEngine processEngine, final int srcTexId,
            final BeautyEntry beautyOneKeyEntry, int width, int height,
            int[] targetTexIdArray, Map<BeautyEntry, Integer> beautyEntryMap) {
        // Uses flip 0.
        return process(processEngine, srcTexId, beautyOneKeyEntry, width, height,
                0, targetTexIdArray, beautyEntryMap);
    }

    /**
     * 美颜算法底层接口
     */
    public boolean process(
            final BeautyFacePreProcessEngine processEngine, final int srcTexId,
            final BeautyEntry beautyOneKeyEntry, int width, int height, int flip,
            final int[] targetTexIdArray, Map<BeautyEntry, Integer> beautyEntryMap) {

        // These checks return before any level is set or any GL state is touched.
        if (!initialized || processEngine == null || !processEngine.isInitialized()
                || !processEngine.hasFaces() || beautyOneKeyEntry == null
                || targetTexIdArray == null || targetTexIdArray.length <= 0) {
            GLog.w(TAG, "process, input param is error!");
            return false;
        }
        if (height <= 0 || width <= 0) {
            GLog.w(TAG, "process, width & height is error!");
            return false;
        }

        final long startTime = System.currentTimeMillis();

        /** start one key beauty shot **/
        oneKeyBeautySetLevels(beautyEntryMap);

        boolean success = true;
        // Scissor and viewport are saved so the finally block can restore them. Scissor is
        // switched off so the render can cover the whole width x height target.
        final boolean scissorEnable = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST);
        final int[] viewport = new int[4];
        final int[] fboIds = new int[1];
        int targetTexId = 0;
        int state;
        try {
            if (scissorEnable) {
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                GLES20Canvas.checkError();
            }
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
            GLES20.glViewport(0, 0, width, height);
            GLES20Canvas.checkError();

            // targetTexIdArray is an in/out slot: 0 asks for a new width x height texture, and the
            // id used is written back below. Returning here still runs finally; fboIds[0] is then
            // 0, which glDeleteFramebuffers ignores.
            targetTexId = targetTexIdArray[0];
            if (targetTexId == 0) {
                targetTexId = GLES20Canvas.genTexture(width, height);
                if (targetTexId == 0) {
                    GLog.w(TAG, "process, genTexture id is invalid!");
                    return false;
                }
            }
            // A temporary framebuffer with the target as its color attachment makes the engine's
            // render land in the target texture.
            GLES20.glGenFramebuffers(1, fboIds, 0);
            GLES20Canvas.checkError();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIds[0]);
            GLES20Canvas.checkError();
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                    GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, targetTexId, 0);
            GLES20Canvas.checkError();
            GLES20Canvas.checkFramebufferStatus();

            state = beautyGpu.renderWithTexture(processEngine.getProcessHandle(), srcTexId,
                    width, height, false, flip, null);
        } catch (Exception ex) {
            GLog.w(TAG, ex);
            state = 1;
        } finally {
            GLES20Canvas.checkError();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20Canvas.checkError();
            GLES20.glDeleteFramebuffers(1, fboIds, 0);
            GLES20Canvas.checkError();
            if (scissorEnable) {
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                GLES20Canvas.checkError();
            }
            GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            GLES20Canvas.checkError();
        }

        // The code is turned into text only for the log; any non-zero code makes the method return
        // false.
        if (state != 0) {
            success = false;
            StringBuilder errInfo = StringBuilderUtils.newLogBuilder("process, state: ");
            switch (state) {
                case 0:
                    errInfo.append("No error");
                    break;
                case 1:
                    errInfo.append("Unknown error");
                    break;
                case 2:
                    errInfo.append("Input invalid parameters");
                    break;
                case 3:
                    errInfo.append("Unsupported processing");
                    break;
                case 4:
                    errInfo.append("No enough memory");
                    break;
                case 5:
                    errInfo.append("Bad state");
                    break;
                case 6:
                    errInfo.append("Not found necessary file");
                    break;
                case 7:
                    errInfo.append("Spotlight engine is time expired");
                    break;
                case 32768:
                    errInfo.append("Spotlight engine verify package name failed");
                    break;
                default:
                    errInfo.append(StringConcatUtils.concat("Excepted error (code: ", state, ")"));
                    break;
            }
            GLog.w(TAG, errInfo.toString());
        }

        // The id is written back even when rendering failed, so a texture generated here is handed
        // to the caller rather than lost. For example, with slot 0 and genTexture returning 7, the
        // slot becomes 7 even after code 4. It stays 0 only if an exception came before the id was
        // chosen.
        if (targetTexId > 0) {
            targetTexIdArray[0] = targetTexId;
        } else {
            GLog.w(TAG, "process, output had be changed?");
        }

        GLog.d(TAG, String.format("process, srcId: %d, outputId: %d, time: %s",
                srcTexId, targetTexId, GLog.getTime(startTime)));

        return success;
    }

    /**
     * Does nothing before initialization. An exception from uninitialize is logged and the flag is
     * still cleared.
     */
    public void release() {
        if (!initialized) {
            return;
        }
        try {
            beautyGpu.uninitialize();
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
        initialized = false;
        GLog.e(TAG, "release");
    }

    /**
     * Types with no engine feature, such as ONE_KEY_BEAUTY, are skipped.
     */
    public void resetFeature() {
        if (!initialized) {
            return;
        }
        for (BeautyEntry.BeautyType type : BeautyEntry.BeautyType.values()) {
            if (type.getBeautyFeature() != null) {
                beautyGpu.setFeatureLevel(type.getBeautyFeature(), 0);
            }
        }
    }

    /**
     * Map entries with a null key are skipped; every other key's type feature is set to its mapped
     * level.
     */
    private void oneKeyBeautySetLevels(Map<BeautyEntry, Integer> beautyEntryMap) {
        if (beautyEntryMap == null) {
            GLog.e(TAG, "oneKeyBeautySetLevels: beautyConfigMap IS NULL!");
            return;
        }
        Set<Map.Entry<BeautyEntry, Integer>> entrySet = beautyEntryMap.entrySet();
        Iterator<Map.Entry<BeautyEntry, Integer>> ite = entrySet.iterator();
        while (ite.hasNext()) {
            Map.Entry<BeautyEntry, Integer> entry = ite.next();
            BeautyEntry value = entry.getKey();
            int level = entry.getValue();
            if (value == null) {
                GLog.e(TAG, "oneKeyBeautySetLevels, value type is NULL!");
                continue;
            }
            beautyGpu.setFeatureLevel(value.getType().getBeautyFeature(), level);
            GLog.d(TAG, "oneKeyBeautySetLevels: TYPE: " + value.getType() + ", LEVEL: " + level);
        }
    }

}
