/*
 * Connects the filter picker UI to the filter processor in the picture editor. onCreate builds a
 * FilterManager and, when the editor state and its UI controller are the filter ones, registers a
 * chosen-listener and a loader callback, then starts loading filters from the adapter. Loader
 * callbacks are posted to the activity's UI thread as tasks that push the list to the controller
 * or invalidate it. A choice is kept in mSelectedFilter, which resumeJob reapplies to the texture
 * and doSaveJob hands to the processor's save job.
 */
package com.oplus.gallery.pictureeditorpage.app.filter;

import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.filter.common.FilterManager;
import com.oplus.gallery.pictureeditorpage.app.filter.processor.FilterEntry;
import com.oplus.gallery.pictureeditorpage.app.filter.processor.FilterLoaderCallback;
import com.oplus.gallery.pictureeditorpage.app.filter.processor.FilterProcessor;
import com.oplus.gallery.pictureeditorpage.base.RenderSheet;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;

import java.util.List;

/**
 * sheet for Filter.
 */
public class FilterSheet extends RenderSheet<FilterProcessor> {

    /**
     * Set only when the editor state's controller is an EditorFilterUIController; otherwise it
     * stays null, which is why the UI tasks check it first.
     */
    public EditorFilterUIController mFilterUIController;

    public FilterManager mFilterManager;

    /**
     * Null until the user picks a filter; read by doSaveJob and resumeJob.
     */
    public FilterEntry mSelectedFilter;

    public FilterSheet() {
        mShowPreview = true;
    }

    @Override
    public boolean doSaveJob(Texture original,
            AsyncLoader.JobCallback<Texture> callback) {
        // With nothing selected, no save job is started and false is returned.
        if (mSelectedFilter != null) {
            return mProcessor.doEffectJob(original, mSelectedFilter, callback);
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built before the type checks, so the manager exists even when the UI wiring below is
        // skipped.
        mFilterManager = new FilterManager(mLoader, mPictureContext.getResources());
        if (mEditorBase instanceof EditorFilterState) {
            EditorBaseUIController controller = mEditorBase.getUIController();
            if (controller instanceof EditorFilterUIController) {
                mFilterUIController = (EditorFilterUIController) controller;
                mFilterUIController.setOnFilterChosenListener(new FilterChosenListener());
                // The callback is registered before loadFilters so that the first result reaches
                // the UI.
                mFilterManager.registerCallback(new UiFilterLoaderCallback());
                mFilterManager.loadFilters(mAdapter);
            }
        }
    }

    @Override
    public void onForeCreate() {
        mProcessor = new FilterProcessor(mLoader);
    }

    @Override
    public int onSave(EditorBaseState.OnSavedListener listener) {
        return super.onSave(listener);
    }

    @Override
    public void resumeJob() {
        // Reapplies the chosen filter to the current texture; it does nothing if no filter is
        // chosen or there is no texture.
        if (mSelectedFilter != null && mTexture != null) {
            mProcessor.doEffect(mTexture, mSelectedFilter);
        }
    }

    @Override
    public String getSheetTag() {
        return FilterSheet.class.getSimpleName();
    }

    public class UiFilterLoaderCallback implements FilterLoaderCallback {
        @Override
        public void onUpdateFilterList(List<FilterEntry> filterList) {
            // Null or empty lists, and results arriving after the sheet is no longer created, are
            // dropped, so the UI keeps its current list.
            if (filterList != null && !filterList.isEmpty() && isCreated()) {
                // runOnUiThread hands the update to the activity's main thread, since the loader
                // may report from a pool thread.
                mPictureContext.getActivity().runOnUiThread(new UpdateFiltersTask(filterList));
            }
        }

        @Override
        public void onInvalidate() {
            if (isCreated()) {
                mPictureContext.getActivity().runOnUiThread(new InvalidateFiltersTask());
            }
        }
    }

    public class UpdateFiltersTask implements Runnable {
        /**
         * The list exactly as the callback received it.
         */
        public List<FilterEntry> mFilterList;

        public UpdateFiltersTask(List<FilterEntry> filterList) {
            mFilterList = filterList;
        }

        @Override
        public void run() {
            if (mFilterUIController != null) {
                mFilterUIController.updateFilters(mFilterList);
            }
        }
    }

    public class InvalidateFiltersTask implements Runnable {
        @Override
        public void run() {
            if (mFilterUIController != null) {
                // Takes a fresh copy from the manager rather than a list stored in this task.
                mFilterUIController.invalidate(mFilterManager.getFilters());
            }
        }
    }

    public class FilterChosenListener implements EditorFilterUIController.OnFilterChosenListener {
        @Override
        public void onFilterChosen(FilterEntry filterEntry) {
            // A null entry is ignored and the current selection is kept.
            if (filterEntry == null) {
                return;
            }
            // A filter without states or progress shows the original picture.
            if ((filterEntry.getStates() == null || filterEntry.getCurrentProgress() == 0)
                    && mTexture != null) {
                mSelectedFilter = filterEntry;
                // Any running effect job is cancelled before the texture is reverted.
                mProcessor.cancelJob();
                mTexture.revert(false);
                updateOperationUI();
                invalidate();
            } else if (mProcessor != null) {
                mSelectedFilter = filterEntry;
                // Applies the entry through the processor and keeps it as the selection.
                mProcessor.doEffect(mTexture, filterEntry);
            }
        }
    }
}
