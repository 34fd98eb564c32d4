/*
 * Keeps the picture adjustment page's values and turns changes to adjustment entries into
 * processor calls. applyAdjustment records each entry's value in adjustValues by name and hands
 * the whole map to the processor. doSaveJob passes that same map to the processor at save time.
 * For the "key_auto" entry, the processor reports values back through changeListener.
 * updateAdjustmentState merges those values and forwards them to the adjustment UI controller. The
 * processor that applyAdjustment and doSaveJob cast and use is created in onForeCreate.
 */
package com.oplus.gallery.pictureeditorpage.app.adjustment;

import com.oplus.aiunit.vision.EditorCallbackDispatcher;
import com.oplus.aiunit.vision.CallbackRouter;
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustEntry;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.adjustment.processor.AdjustmentProcessor;
import com.oplus.gallery.pictureeditorpage.app.adjustment.processor.AutoEnhanceFace;
import com.oplus.gallery.pictureeditorpage.app.adjustment.processor.LoadFaceStateJob;
import com.oplus.gallery.pictureeditorpage.base.RenderSheet;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdjustmentSheet extends RenderSheet<AdjustmentProcessor> {
    /**
     * Shown code only adds to this map, so every effect and save call gets all values recorded so
     * far, not just the latest change.
     */
    public final Map<String, Object> adjustValues = new HashMap();
    public AutoEnhanceFace autoEnhanceFace;
    public final Map<Integer, AdjustEntry> adjustEntries = new HashMap();
    public AdjustEntry currentEntry = null;
    /**
     * Bound to updateAdjustmentState, and handed to the processor only on the "key_auto" path of
     * applyAdjustment.
     */
    public AdjustmentProcessor.AdjustmentChangeListener changeListener = this::updateAdjustmentState;

    public AdjustmentSheet() {
        this.mShowPreview = true;
    }

    @Override
    public void onForeCreate() {
        this.mProcessor = new AdjustmentProcessor(this.mLoader);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!(this.mEditorBase instanceof EditorAdjustmentState)) {
            return;
        }
        EditorBaseUIController uiController = this.mEditorBase.getUIController();
        if (uiController instanceof EditorAdjustmentUIController) {
            ((EditorAdjustmentUIController) uiController).setOnParameterChangeListener(new EditorCallbackDispatcher(this, 17));
        }
        // Face state loading is submitted to the loader's pool with the application context and
        // the sheet's adapter.
        this.mLoader.submitPoolTask(new LoadFaceStateJob(this.mPictureContext.getAndroidContext().getApplicationContext(), this.mAdapter), (AsyncLoader.JobCallback) new CallbackRouter(this, 0));
    }

    public void updateAdjustmentState(Map<String, Object> map) {
        // The merge comes before the host check, so values reported back still reach later saves
        // even when the host is not EditorAdjustmentState.
        this.adjustValues.putAll(map);
        if (!(this.mEditorBase instanceof EditorAdjustmentState)) {
            return;
        }
        EditorBaseUIController uiController = this.mEditorBase.getUIController();
        if (uiController instanceof EditorAdjustmentUIController) {
            ((EditorAdjustmentUIController) uiController).updateEnhanceAdjustmentState(map);
        }
    }

    @Override
    public int onSave(EditorBaseState.OnSavedListener onSavedListener) {
        return super.onSave(onSavedListener);
    }

    @Override
    public boolean hasModified() {
        // A null currentEntry or an empty adjustEntries always counts as unmodified, even if
        // adjustValues already holds values.
        if (this.currentEntry != null && this.adjustEntries.size() > 0) {
            if (this.currentEntry.isActived()) {
                return true;
            }
            // Any one active entry is enough, and null values in the map are skipped.
            Iterator<AdjustEntry> it = this.adjustEntries.values().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                AdjustEntry next = it.next();
                if (next != null && next.isActived()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean doSaveJob(Texture texture, AsyncLoader.JobCallback<Texture> jobCallback) {
        // Saving uses the accumulated adjustValues, not currentEntry, so every adjustment applied
        // earlier is included.
        return ((AdjustmentProcessor) this.mProcessor).doSaveJob(texture, this.adjustValues, jobCallback);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        EditorBaseUIController uiController = this.mEditorBase.getUIController();
        if (uiController instanceof EditorAdjustmentUIController) {
            uiController.cancel();
        }
    }

    @Override
    public void resumeJob() {
        // When currentEntry is null, applyAdjustment returns without doing anything.
        applyAdjustment(this.currentEntry);
    }

    public final void applyAdjustment(AdjustEntry adjustEntry) {
        // With no entry or no texture yet, nothing is recorded in adjustValues and no effect runs.
        if (adjustEntry != null && this.mTexture != null) {
            String name = adjustEntry.getName();
            // The auto entry writes no value here, and it is the only path that passes
            // autoEnhanceFace and changeListener to the processor.
            if (name.equals("key_auto")) {
                ((AdjustmentProcessor) this.mProcessor).doEffect(this.mTexture, adjustEntry, this.adjustValues, this.autoEnhanceFace, this.changeListener);
                return;
            }
            // A disabled entry stores its default value instead of being removed, so its slot in
            // the map is reset.
            if (adjustEntry.getAdjustState() == AdjustEntry.AdjustState.DISABLE) {
                this.adjustValues.put(name, adjustEntry.getDefaultValue());
            } else {
                float value = adjustEntry.getValue();
                // Vignette is passed to the processor with inverted sign
                if (name.equals("key_vignette")) {
                    // For example, a vignette value of 0.4 is stored and sent as -0.4.
                    value = -value;
                }
                this.adjustValues.put(name, Float.valueOf(value));
            }
            ((AdjustmentProcessor) this.mProcessor).doEffect(this.mTexture, adjustEntry, this.adjustValues, null, null);
        }
    }
}
