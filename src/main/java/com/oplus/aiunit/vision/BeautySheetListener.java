/*
 * Sends beauty-editor callbacks back into one AbstractBeautySheet. Slider progress changes and
 * face-detection results both go through the sheet's doJob with beauty parameters, and face
 * results are also passed on to the sheet's editor base.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.pictureeditorpage.app.beauty.AbstractBeautySheet;
import com.oplus.gallery.pictureeditorpage.app.beauty.EditorBeautyUIController;
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyEntry;
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.OnFaceDetectListener;

import java.util.Map;

/**
 * 美颜监听器
 */
public final class BeautySheetListener implements EditorBeautyUIController.OnBeautyParamListener, OnFaceDetectListener {
    public final AbstractBeautySheet sheet;

    /**
     * 构造函数
     *
     * @param sheet 表
     */
    public BeautySheetListener(AbstractBeautySheet sheet) {
        this.sheet = sheet;
    }

    /**
     * 人脸检测回调，重新应用当前美颜参数
     */
    @Override
    public final void onFaceDetected(boolean hasFace) {
        AbstractBeautySheet sheet = this.sheet;
        GLog.d("AbstractBeautySheet", "onFaceDetected, hasFace: " + hasFace);
        // Runs the sheet's stored entry and level map through doJob again after detection, before
        // the editor base is told whether a face was found.
        sheet.doJob(sheet.mEntry, sheet.mBeautyLevelMap);
        sheet.mEditorBase.onFaceDetected(hasFace);
    }

    @Override
    public final void onProgressChanged(BeautyEntry it, Map map) {
        // Passes the changed entry and its map straight to doJob instead of the sheet's stored
        // ones.
        this.sheet.doJob(it, map);
    }
}
