/*
 * Sets up the blur editing page: it creates the BlurSheet and the EditorBlurringUIController, a
 * pair that BlurSheet.onCreate looks for by type before wiring its callbacks. The page reports
 * itself as scrollable but not touchable. On Done it records tracking values for the blur that was
 * applied, and only then hands over to the base clickDone.
 */
package com.oplus.gallery.pictureeditorpage.app.blur;

import android.view.ViewGroup;

import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.editingvvm.blur.BlurEntry;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

import java.util.Map;
import java.util.Set;

/**
 * 模糊页
 */
public class EditorBlurringState extends EditorBaseState {

    /**
     * 模糊页
     *
     * @param pictureContext 图片页面的上下文运行资源
     * @param rootView       根View，一般是Page的图
     * @param glView         图片编辑显示的View
     */
    public EditorBlurringState(PictureContext pictureContext, ViewGroup rootView, PhotoEditorView glView) {
        super("Blurring", pictureContext, rootView, glView);
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public boolean isTouchable() {
        return false;
    }

    @Override
    public void create() {
        super.create();
        // Called only after the base create has finished.
        mEditablePage.setGLNeverLayoutYet(true);
    }

    @Override
    public Sheet createSheet() {
        // BlurSheet connects its callbacks only when it finds this state together with the
        // controller created below.
        return new BlurSheet();
    }

    @Override
    public EditorBaseUIController createUIController() {
        // Must stay an EditorBlurringUIController, because both clickDone and BlurSheet check for
        // this type.
        return new EditorBlurringUIController(mPictureContext, mRootView, this);
    }

    @Override
    public void clickDone() {
        EditorBaseUIController uiController = getUIController();
        if (uiController != null && uiController instanceof EditorBlurringUIController) {
            // Tracking runs only when the sheet reports a change, meaning a confirmed entry with
            // nonzero progress; super.clickDone runs either way.
            if (mSheet.hasModified()) {
                // 将此次编辑的参数记录下来
                EditorBlurringUIController blurringUIController = (EditorBlurringUIController) uiController;
                BlurEntry blurEntry = blurringUIController.getCurrentEntry();
                if (blurEntry != null) {
                    String blurType = blurEntry.getAttr().name();
                    // Records both the ruler position the user saw and the entry's getValue, as
                    // two separate values.
                    PictureEditTrackHelper.addSubEditPageAction("progress_visible", String.valueOf(blurEntry.getCurrentProgress()));
                    PictureEditTrackHelper.addSubEditPageAction("progress_real", String.valueOf(blurEntry.getValue()));
                    PictureEditTrackHelper.addEditPreviewClickAction("blur_type", blurType);
                }
                // Walks every configured mode, not only the selected one, and skips null entries
                // and null attributes; only GRADIENT entries record an angle, so an edit made only
                // in radial mode records none.
                Map<Integer, BlurEntry> configList = blurringUIController.getConfigList();
                if (configList != null) {
                    Set<Map.Entry<Integer, BlurEntry>> entrySet = configList.entrySet();
                    for (Map.Entry<Integer, BlurEntry> entry : entrySet) {
                        BlurEntry alphaEntry = entry.getValue();
                        if (alphaEntry == null) {
                            continue;
                        }
                        BlurEntry.BlurAttr blurAttr = alphaEntry.getAttr();
                        if (blurAttr == null) {
                            continue;
                        }
                        String blurType = blurAttr.name();
                        if (BlurEntry.BlurAttr.GRADIENT.name().equals(blurType)) {
                            // 只记录线性渐变模式下的角度信息
                            PictureEditTrackHelper.addEditPreviewClickAction("blur_angle", String.valueOf(alphaEntry.getAngle()));
                            PictureEditTrackHelper.addSubEditPageAction("angle", String.valueOf(alphaEntry.getAngle()));
                        }
                    }
                }
                // Pushed once, after all the actions above have been added for this Done.
                PictureEditTrackHelper.pushSheetEventId(Integer.parseInt("10"));
            }
        }
        // Runs whether or not anything was tracked.
        super.clickDone();
    }
}
