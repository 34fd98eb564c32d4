package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState;
import com.oplus.gallery.framework.editingability.pipeline.FramePipeline;

import java.util.List;

/*
 * A listener for handle the frame pipeline assemble callbacks.
 */
public interface FramePipelineAssembleListener {
    /**
     * Called when the framePipelines are assembled.
     * @param requestCode request id
     * @param resultState result state
     * @param pipelines framePipelines assembled
     */
    void onFramePipelineAssembleFinished(int requestCode, EditorResultState resultState
        , List<FramePipeline> pipelines);


    /**
     * Called when the assembled framePipelines are released.
     */
    void onFramePipelineAssembleReleased();

    /**
     * Called when assembling the framePipelines fails.
     * @param requestCode request id
     * @param editorResultState error reason
     */

    void onFramePipelineAssembleFailed(int requestCode,
        EditorResultState editorResultState);

}
