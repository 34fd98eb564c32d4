package com.oplus.gallery.pictureeditorpage.frame.processor;

import android.content.res.Resources;

import androidx.annotation.VisibleForTesting;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.frame.OnJobListener;
import com.oplus.gallery.pictureeditorpage.frame.processor.jobstrategy.IProcessorReadyJobStrategy;
import com.oplus.gallery.pictureeditorpage.frame.processor.jobstrategy.SingleReadyJobStrategy;

/**
 * Texture processor runs GLES jobs on the textures.
 */
public abstract class TextureProcessor {

    public final TaskManager mLoader;
    public final AsyncLoader.JobCallback<Texture> jobCallback;
    public AsyncLoader.Future jobFuture;

    public OnJobListener jobListener;
    public IProcessorReadyJobStrategy readyJobStrategy;

    public volatile boolean mJobWorking = false;
    public boolean saving = false;
    public volatile boolean initialized = false;

    public TextureProcessor(TaskManager loader) {
        mLoader = loader;
        // default ready job strategy.
        setProcessorReadyJobStrategy(new SingleReadyJobStrategy());
        // when a job is done, handle the next ready job.
        jobCallback = texture -> handleNextJob(texture);
        // Runs from the constructor, before subclass fields are initialized, so createEngine()
        // cannot rely on them.
        createEngine();
    }

    /**
     * clear all ready jobs and cancel the current job.
     */
    public synchronized void cancelJob() {
        readyJobStrategy.clearAllReadyJobs();
        // The busy flag is cleared at once, so the next summitJob() starts immediately even while
        // the cancelled job's GL work is still queued; cancel() only flags that job.
        mJobWorking = false;
        if (jobFuture != null) {
            jobFuture.cancel();
        }
    }

    /**
     * handle the next ready job.
     * if there is a ready job and the texture processor is ready, will start it immediately.
     */
    @VisibleForTesting(otherwise = 2)
    public void handleNextJob(Texture texture) {
        // Reached through jobCallback on the GL thread for every finished job, cancelled ones
        // included, because the GL wrapper always calls its callback.
        synchronized (this) {
            if (jobListener != null) {
                jobListener.onJobEnd(texture);
            }
            mJobWorking = false;
            if (this.readyJobStrategy.hasReadyJob()) {
                if (!this.initialized || this.saving) {
                    // The ready jobs are kept until the next initializedOnGL() starts one.
                    GLog.w("TextureProcessor", "onDone, had not initialized or is saving, mIsSaving: " + this.saving);
                } else {
                    startJob(readyJobStrategy.getNewReadyJob());
                    // Only the started job is removed here, whereas the init paths clear all ready
                    // jobs.
                    readyJobStrategy.removeCurReadyJob();
                }
            }
        }
    }

    /**
     * create texture related gles context.
     */
    public abstract void createEngine();

    /**
     * initialize gles engine.
     */
    public abstract boolean initEngine(int width, int height, Resources resources);

    /**
     * initialize the engine on GL thread.
     */
    public synchronized void initializedOnGL(Resources resources) {
        // Initializes with a zero width and height.
        initialized = initEngine(0, 0, resources);
        if (this.readyJobStrategy.hasReadyJob() && !this.mJobWorking && this.initialized) {
            startJob(this.readyJobStrategy.getNewReadyJob());
            this.readyJobStrategy.clearAllReadyJobs();
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * when prepare to save, cancel all the jobs await.
     */
    public synchronized void onPreSave() {
        this.readyJobStrategy.clearAllReadyJobs();
        this.mJobWorking = false;
        // In this class only setIsSaving() resets this, so every later summitJob() is dropped.
        this.saving = true;
        if (jobFuture != null) {
            jobFuture.cancel();
        }
    }

    /**
     * release gles engine.
     */
    public abstract void releaseEngine();

    /**
     * release the gl of the textureProcessor.
     */
    public synchronized void releaseOnGL() {
        releaseEngine();
        // Further jobs are held as ready jobs until the engine is initialized again.
        initialized = false;
    }

    /**
     * TestOnly:
     * set initialized labels.
     */
    @VisibleForTesting(otherwise = 2)
    public void setInitialized(boolean value) {
        // Unsynchronized, but initialized is volatile, so other threads still see the write.
        initialized = value;
    }

    /**
     * TestOnly:
     * set the state of saving for test cases.
     */
    @VisibleForTesting(otherwise = 2)
    public synchronized void setIsSaving(boolean isSaving) {
        saving = isSaving;
    }

    /**
     * TestOnly:
     * some testcases only emit one thing you want to test on texture processor, not the whole jobs, so they need to set
     * the mJobWorking to be false.
     */
    @VisibleForTesting(otherwise = 2)
    public synchronized void setJobWorking(boolean value) {
        this.mJobWorking = value;
    }

    public synchronized void setOnJobListener(OnJobListener listener) {
        this.jobListener = listener;
    }

    /**
     * set the strategy to control the ready jobs.
     */
    public synchronized void setProcessorReadyJobStrategy(IProcessorReadyJobStrategy strategy) {
        this.readyJobStrategy = strategy;
    }

    @VisibleForTesting(otherwise = 2)
    public synchronized void startJob(GLESLoader.GLJob job) {
        // Marked busy before submitting, so jobs arriving meanwhile are held as ready jobs.
        mJobWorking = true;
        if (jobListener != null) {
            jobListener.onJobStart();
        }
        jobFuture = mLoader.submitGLTask(job, jobCallback);
        // A null future means the GL loader is shut down; the listener gets onJobEnd with no
        // texture.
        if (jobFuture == null && jobListener != null) {
            jobListener.onJobEnd(null);
        }
    }

    /**
     * Submits a GL job, or keeps it as a ready job while another job is working or the engine is not initialized.
     *
     * @param job the Task to be executed in GLES.
     */
    public synchronized void summitJob(GLESLoader.GLJob job) {
        if (saving) {
            GLog.w("TextureProcessor", "summitJob, state is saving!");
            return;
        }

        if ((mJobWorking) || (!initialized)) {
            // onJobCancel fires only for a job the strategy does not already hold; the strategy
            // decides which ready jobs to keep.
            if (!readyJobStrategy.isJobExist(job) &&  jobListener != null) {
                jobListener.onJobCancel();
            }
            readyJobStrategy.updateReadyJobs(job);
            if (!initialized) {
                GLog.w("TextureProcessor", "summitJob, Engine had not initialized!");
            }
            return;
        }
        startJob(job);
    }

    public synchronized void unInitialize() {
        this.initialized = false;
        cancelJob();
    }

    /**
     * initialize the engine on GL thread.
     */
    public synchronized void initializedOnGL(int width, int height, Resources resources) {
        // The engine is released and re-created before every sized init, so this can be called
        // repeatedly.
        releaseEngine();
        createEngine();
        initialized = initEngine(width, height, resources);
        if (readyJobStrategy.hasReadyJob() && (!mJobWorking) && (initialized)) {
            startJob(readyJobStrategy.getNewReadyJob());
            readyJobStrategy.clearAllReadyJobs();
        }
    }
}
