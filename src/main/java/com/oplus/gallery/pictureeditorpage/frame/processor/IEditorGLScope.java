package com.oplus.gallery.pictureeditorpage.frame.processor;

import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scope to run work on the GL thread.
 */
public interface IEditorGLScope {

    /**
     * Launches a block which receives the GL canvas.
     */
    void launchGLScope(@NotNull Function1<? super GLES20Canvas, Unit> block);

    /**
     * Submits a gl task.
     *
     * @param runnable the Task to be executed in GLES.
     * @param jobCallback if Task need to Callback, will execute it.
     * @return the Future wrapper object with task.
     */
    @NotNull
    <T> AsyncLoader.Future<T> submitGLTask(@NotNull GLESLoader.GLJob<T> runnable, @Nullable AsyncLoader.JobCallback<T> jobCallback);

}
