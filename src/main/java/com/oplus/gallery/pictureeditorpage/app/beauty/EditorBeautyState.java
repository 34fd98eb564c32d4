/*
 * Runs the beauty step of the picture editor. It creates a BeautySheet and an
 * EditorBeautyUIController that reports icon clicks back to this state. On create it takes the
 * face preprocessor from the sheet, and it passes face-detection results on to the controller.
 * While a job runs, the bottom action bar cannot be clicked. Cancel is ignored while the
 * controller is busy, and done records per-item statistics before finishing through the base
 * class.
 */
package com.oplus.gallery.pictureeditorpage.app.beauty;

import android.view.View;
import android.view.ViewGroup;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.editingvvm.adjustment.EffectConfig;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.base.OnEditorStateIconClickListener;
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyEntry;
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyFacePreProcessor;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

import java.util.ArrayList;
import java.util.Map;

/**
 * @ClassName EditorBeautyState
 * @Description this is EditorBeautyState
 */
public class EditorBeautyState extends EditorBaseState implements OnEditorStateIconClickListener {
    private static final String TAG = "EditorBeautyState";
    /**
     * Set in create() from the sheet's preprocessor, so it is null until create() has run.
     */
    public BeautyFacePreProcessor mBFProcessor;
    /**
     * Assigned only in createUIController(); clickCancel checks it for null before use.
     */
    public EditorBeautyUIController beautyUIController;

    /**
     * EditorBeautyState constructor
     *
     * @param pictureContext pictureContext
     * @param rootView rootView
     * @param editablePage editablePage
     */
    public EditorBeautyState(PictureContext pictureContext, ViewGroup rootView, PhotoEditorView editablePage) {
        super("Beauty", pictureContext, rootView, editablePage);
        new ArrayList<>();
    }

    @Override
    public boolean isTouchable() {
        return true;
    }

    @Override
    public void clickCancel(View v) {
        GLog.d(TAG, "clickCancel, name = Beauty, this = " + this);
        // While the controller reports busy, cancel returns early without calling super, so the
        // state stays open.
        if (beautyUIController != null && beautyUIController.isBusying()) {
            GLog.w(TAG, "mUIController is busying now, do not response click cancel!");
            return;
        }
        super.clickCancel(v);
    }

    @Override
    public void clickDone() {
        EditorBaseUIController editorBaseUIController = getUIController();
        // If the base controller is not the beauty controller, done only logs an error and
        // super.clickDone() is never reached.
        if (!(editorBaseUIController instanceof EditorBeautyUIController)) {
            GLog.e(TAG, "clickDone: Controller is not BeautyUIController! ");
        } else {
            EditorBeautyUIController controller = (EditorBeautyUIController)editorBaseUIController;
            controller.doBeautyStatistic();
            Map<Integer, BeautyEntry> beautyConfigMaps = controller.getBeautyConfigMap();
            // A null or empty config map also skips super.clickDone(), so done has no effect in
            // that case.
            if (beautyConfigMaps != null && !beautyConfigMaps.isEmpty()) {
                // Statistics are recorded only for a modified sheet, but super.clickDone() below
                // runs either way.
                if (mSheet.hasModified()) {
                    for (Map.Entry<Integer, BeautyEntry> entry : beautyConfigMaps.entrySet()) {
                        BeautyEntry value = entry.getValue();
                        if (value != null && value.getType() != null) {
                            // Disabled items report -1000 instead of their progress: an enabled
                            // item at progress 40 reports "40", and a disabled one reports
                            // "-1000".
                            int value2change = value.getBeautyState().equals(BeautyEntry.BeautyState.DISABLE) ? -1000 : value.getCurrentProgress();
                            // Items whose order has no statistics name are skipped.
                            String beautyStatisticsItem = EffectConfig.getBeautyStatisticsItemByIndex(value.getOrder());
                            if (beautyStatisticsItem != null) {
                                PictureEditTrackHelper.addEditPreviewClickAction(beautyStatisticsItem, String.valueOf(value2change));
                            }
                        }
                    }

                    // Pushed once, after all item actions have been added.
                    PictureEditTrackHelper.pushSheetEventId(Integer.parseInt("6"));
                }

                super.clickDone();
            } else {
                GLog.e(TAG, "clickDone : beautyConfigMaps is null or empty!");
            }
        }
    }

    @Override
    public void onEditorStateIconClick(View v, int position) {
    }

    /**
     * getBFProcessor
     * @return BeautyFacePreProcessor
     */
    public BeautyFacePreProcessor getBFProcessor() {
        return this.mBFProcessor;
    }

    /**
     * setBFProcessor
     * @param processor BeautyFacePreProcessor
     */
    public void setBFProcessor(BeautyFacePreProcessor processor) {
        this.mBFProcessor = processor;
    }

    @Override
    public void create() {
        super.create();
        // Runs after super.create(). The cast relies on mSheet being a BeautySheet, which is what
        // createSheet() returns.
        this.setBFProcessor(((BeautySheet)this.mSheet).getBFPreProcessor());
        this.mEditablePage.setGLNeverLayoutYet(true);
    }

    @Override
    public void resume(boolean isUndoing) {
        super.resume(isUndoing);
    }

    @Override
    public void onCompareTouchDown() {
        super.onCompareTouchDown();
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public EditorBaseUIController createUIController() {
        beautyUIController = new EditorBeautyUIController(mPictureContext, mRootView, this);
        // This state is the listener, and its onEditorStateIconClick is empty, so icon clicks have
        // no effect here.
        beautyUIController.setOnStateIconClickListener(this);
        return beautyUIController;
    }

    @Override
    public Sheet createSheet() {
        return new BeautySheet();
    }

    @Override
    public void onJobStart() {
        super.onJobStart();
        // Blocks bottom action bar clicks while a job runs; onJobEnd makes them clickable again.
        this.setBottomActionBarClickable(false);
    }

    @Override
    public void onJobEnd(boolean isEditorGlGenerated) {
        super.onJobEnd(isEditorGlGenerated);
        this.setBottomActionBarClickable(true);
    }

    @Override
    public void onFaceDetected(boolean success) {
        super.onFaceDetected(success);
        // Called after the base handling and uses the controller without a null check, so
        // createUIController() must already have run.
        beautyUIController.onFaceDetected(success);
    }
}
