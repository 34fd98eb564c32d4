/*
 * Chooses a face detector and runs detection jobs on the processor's loader, reporting results to
 * a single listener. The constructor picks the native beauty engine when the config holds a beauty
 * component version, otherwise the scan-based FaceDetectorEngine. initialize passes straight to
 * the engine, and release also cancels the pending detection. Each startFaceDetect cancels the
 * previous future, submits a FaceDetectTask, and in its callback turns the integer result into a
 * faces or no-faces notification.
 */
package com.oplus.gallery.pictureeditorpage.base.processor.beauty;

import android.graphics.Bitmap;

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.editingvvm.component.beauty.BeautyModelConfig;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.Processor;
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager;

import java.io.File;

public class BeautyFacePreProcessor extends Processor {

    private static final String TAG = "BeautyFacePreProcessor";

    public AsyncLoader.Future mDetectFuture;

    public OnFaceDetectListener mFaceDetectListener;

    public IFaceDetectEngine mFaceEngine;

    public BeautyFacePreProcessor(TaskManager manager) {
        super(manager);

        // Any value other than the -1 default, meaning a stored version, selects the native
        // engine.
        int version = ConfigAbilityWrapper.getInt("beauty_component_version", -1);
        boolean arcVersion = false;
        if (version != -1) {
            arcVersion = true;
        }

        if (arcVersion) {
            BeautyModelConfig modelConfig = new BeautyModelConfig();
            final String dirPath = modelConfig.getDefaultComponentDirPath().getAbsolutePath();
            // Each listed library is loaded from the component directory before the engine is
            // created; System.load throws UnsatisfiedLinkError if one cannot be loaded, which
            // aborts construction.
            for (final String source : BeautyModelConfig.Companion.getBEAUTY_SOURCES()) {
                System.load(dirPath + File.separator + source);
            }
            mFaceEngine = new BeautyFacePreProcessEngine();
        } else {
            mFaceEngine = new FaceDetectorEngine();
        }

    }

    /**
     * Returns null when the scan-based engine was chosen, so callers must check.
     */
    public BeautyFacePreProcessEngine getBFEngine() {
        if (mFaceEngine instanceof BeautyFacePreProcessEngine) {
            return (BeautyFacePreProcessEngine) mFaceEngine;
        }
        return null;
    }

    @Override public void initialize() {
        mFaceEngine.initEngine();
    }

    /**
     * The engine is released before the future is cancelled; with the native engine, a detection
     * still inside its native call defers that release until it returns.
     */
    @Override public void release() {
        mFaceEngine.release();

        if (mDetectFuture != null) {
            mDetectFuture.cancel();
        }
    }

    public void setOnFaceDetectListener(OnFaceDetectListener listener) {
        mFaceDetectListener = listener;
    }

    /**
     * The task reads the bitmap from the photo adapter when it runs. Only RESULT_SUCCEED and
     * RESULT_FAILED reach the listener; the cancel and release codes (3 and 2) are dropped.
     */
    public void startFaceDetect(EditorPhotoDataAdapter photoAdapter) {
        if (mDetectFuture != null) {
            mDetectFuture.cancel();
        }
        FaceDetectTask task = new FaceDetectTask(mFaceEngine, photoAdapter);
        mDetectFuture = mLoader.submitQueueTask(task, new AsyncLoader.JobCallback<Integer>() {
            @Override public void onDone(Integer result) {
                if (result == null) {
                    return;
                }
                if (result == IFaceDetectEngine.RESULT_SUCCEED) {
                    // The result code only says detection ran; whether faces were found comes from
                    // the engine's flag.
                    boolean hasFaces = mFaceEngine.hasFaces();
                    if (mFaceDetectListener != null) {
                        mFaceDetectListener.onFaceDetected(hasFaces);
                    }
                } else if (result == BeautyFacePreProcessEngine.RESULT_FAILED) {
                    // On failure this reports no faces. Early rejections in detectFace leave the
                    // engine's flag from the previous detection, so that flag is not used.
                    boolean hasFaces = false;
                    if (mFaceDetectListener != null) {
                        mFaceDetectListener.onFaceDetected(hasFaces);
                    }
                }
            }
        });
        if (mDetectFuture == null) {
            GLog.w(TAG, "startFaceDetect, summit FaceDetectTask failed!");
        }
    }

    /**
     * Unlike the adapter variant, any result other than success, including cancel and release,
     * reports no faces.
     */
    public void startFaceDetect(Bitmap bitmap) {
        if (mDetectFuture != null) {
            mDetectFuture.cancel();
        }
        FaceDetectTask task = new FaceDetectTask(mFaceEngine, bitmap);
        mDetectFuture = mLoader.submitQueueTask(task, new AsyncLoader.JobCallback<Integer>() {
            @Override public void onDone(Integer result) {
                if (result == null) {
                    return;
                }
                if (result == IFaceDetectEngine.RESULT_SUCCEED) {
                    boolean hasFaces = mFaceEngine.hasFaces();
                    if (mFaceDetectListener != null) {
                        mFaceDetectListener.onFaceDetected(hasFaces);
                    }
                } else {
                    if (mFaceDetectListener != null) {
                        mFaceDetectListener.onFaceDetected(false);
                    }
                }
            }
        });
        if (mDetectFuture == null) {
            GLog.w(TAG, "startFaceDetect, summit FaceDetectTask failed!");
        }
    }
}
