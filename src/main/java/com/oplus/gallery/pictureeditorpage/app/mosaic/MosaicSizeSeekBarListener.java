/*
 * Links the mosaic thickness seek bar to the UI controller. Each progress change notifies the
 * chosen listener, stores the progress in the controller's MosaicSize and resizes the thickness
 * preview. The preview is shown while a touch drags and hidden when the touch stops.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic;

import com.garberex.appcompat.seekbar.COUISeekBar;

public class MosaicSizeSeekBarListener implements COUISeekBar.OnSeekBarChangeListener {

    public final EditorMosaicUIController uiController;

    public MosaicSizeSeekBarListener(EditorMosaicUIController uiController) {
        this.uiController = uiController;
    }

    @Override
    public void onProgressChanged(COUISeekBar seekBar, int progress, boolean fromUser) {
        EditorMosaicUIController.OnMosaicChosenListener chosenListener = uiController.mOnMosaicChosenListener;
        // Changes are ignored until a listener, a non-negative default progress and the preview
        // view all exist.
        if (chosenListener == null
            || uiController.mDefaultProgress < 0 || uiController.mThickSizeView == null) {
            return;
        }
        chosenListener.onStrokeSizeChange(progress);
        uiController.mMosaicSize.setMosaicWidthProgress(progress);
        uiController.mThickSizeView.setSize((float) progressToSize(progress) / 2);
    }

    /**
     * 将滑块进度值progress转换为线条的粗细大小范围
     *
     * @param progress 滑块进度值
     * @return progress表示的线条粗细的大小
     */
    public final float progressToSize(int progress) {
        float minSize = 21;
        float maxSize = 120;
        // Maps progress linearly onto 21..120. With a maximum of 100, progress 50 gives
        // 99*50/100+21 = 70.5, and the preview receives half of that, 35.25.
        return ((maxSize - minSize) * progress) / uiController.mSeekBarPopup.seekBar.getMax() + minSize;
    }

    @Override
    public void onStartTrackingTouch(COUISeekBar seekBar) {
        if (uiController.mThickSizeView != null) {
            // Reads the bar's current progress so the preview shows the right size before any
            // change arrives.
            int curProgress = uiController.mSeekBarPopup.seekBar.getProgress();
            uiController.mThickSizeView.setSize((float) progressToSize(curProgress) / 2);
            uiController.mThickSizeView.showView();
        }
    }

    @Override
    public void onStopTrackingTouch(COUISeekBar seekBar) {
        if (uiController.mThickSizeView != null) {
            uiController.mThickSizeView.hideView();
        }
    }
}
