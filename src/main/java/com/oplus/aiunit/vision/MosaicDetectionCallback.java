/*
 * Takes results from mosaic region detection and auto-mosaic processing and writes them back into
 * one shared MosaicSheet. Region detection fills the sheet's privacy and mosaic region sets. merge
 * adds or removes one active region, then either runs auto mosaic again or unchecks privacy mosaic
 * when none remain. onDone shows the returned mask and may record an undo step across the texture
 * stack and both auto-mosaic stacks.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.texure.MutableTexture;
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheet;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.AutoMosaicCallback;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.AutoMosaicResult;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.IRegionDetectedListener;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.MosaicEntry;
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState;
import com.oplus.gallery.pictureeditorpage.frame.data.TextureStack;
import com.oplus.stdmpp.pixelatesdk.SensitiveRegion;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 马赛克检测回调
 */
public final class MosaicDetectionCallback implements AutoMosaicCallback, MosaicSheet.RegionMerger, IRegionDetectedListener {
    public final MosaicSheet sheet;

    /**
     * 构造函数
     *
     * @param sheet 表
     */
    public MosaicDetectionCallback(MosaicSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void merge(SensitiveRegion removedRegion, SensitiveRegion addRegion) {
        MosaicSheet mosaicSheet = this.sheet;
        // Removal wins: when both regions are given, only removedRegion is applied, and the
        // matching counter in the modify state goes up by one.
        if (removedRegion != null) {
            mosaicSheet.mActiveRegions.remove(removedRegion);
            mosaicSheet.mModifyState.removeCount++;
        } else if (addRegion != null) {
            mosaicSheet.mActiveRegions.add(addRegion);
            mosaicSheet.mModifyState.addCount++;
        }
        // After any change an empty set takes the privacy-unchecked path; otherwise auto mosaic
        // runs again with the current pattern and true.
        if (mosaicSheet.mActiveRegions.isEmpty()) {
            mosaicSheet.onPrivacyMosaicUnchecked();
        } else {
            mosaicSheet.autoMosaic2(mosaicSheet.mSelectedPattern, true);
        }
        // A tips count below 5, e.g. 2, leads to updateTipsShowCount(5); 5 or more is left alone.
        if (mosaicSheet.mUIController.getTipsShowCount() < 5) {
            mosaicSheet.updateTipsShowCount(5);
        }
    }

    /**
     * 当完成时执行
     *
     * @param autoMosaicResult 自动马赛克结果
     */
    @Override
    public void onDone(AutoMosaicResult autoMosaicResult) {
        MosaicSheet sheet = this.sheet;
        // The mask bitmap is stored before the success check, so a failed result still replaces
        // the sheet's previous mask.
        sheet.mMaskBitmap = autoMosaicResult.getBitmap();
        boolean pushStack = autoMosaicResult.getNeedPushStack();
        MosaicEntry.Pattern entry = autoMosaicResult.getPattern();
        Set<SensitiveRegion> mosaicRegions = autoMosaicResult.getMosaicRegions();
        if (!autoMosaicResult.isSuccess()) {
            // On failure a shared toast task is posted and nothing else runs, including
            // updateOperationUI.
            sheet.mHandler.post(FixedTaskRunnable.AUTO_MOSAIC_FAIL_TOAST_TASK);
            return;
        } else if (sheet.isBitmapValid(sheet.mMaskBitmap)) {
            sheet.mPhotoView.setOverLayTexture(new MutableTexture(sheet.mMaskBitmap));
            sheet.showTipsIfNeeded();

        } else {
            // An invalid mask clears the overlay but still goes on to the stack push and the UI
            // update.
            sheet.mPhotoView.setOverLayTexture(null);
        }
        if (pushStack) {
            int flag = sheet.mPatternFlags.get(entry);
            int previewWidth = sheet.mPreviewWidth;
            int previewHeight = sheet.mPreviewHeight;
            TextureStack stack = sheet.mTextureStack;
            if (stack != null) {
                // The first push seeds the stack with a fully transparent preview-size bitmap and
                // its own entry, giving a blank base layer below the first result.
                if (stack.isEmpty()) {
                    Bitmap createBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
                    createBitmap.eraseColor(0);
                    MosaicSheet.AutoMosaicEntry mosaicEntry = new MosaicSheet.AutoMosaicEntry();
                    mosaicEntry.flag = flag;
                    sheet.mAutoMosaicStack.add(mosaicEntry);
                    // The index of the entry just added is pushed on the flag stack and attached
                    // to the texture push, linking the three stacks. For example, if
                    // mAutoMosaicStack held 2 entries, the seed gets index 2 and the result index
                    // 3.
                    int indexOf = sheet.mAutoMosaicStack.size() - 1;
                    sheet.mAutoFlagStack.push(Integer.valueOf(indexOf));
                    stack.push(createBitmap, indexOf);
                }
                MosaicSheet.AutoMosaicEntry mosaicEntry2 = new MosaicSheet.AutoMosaicEntry();
                mosaicEntry2.flag = flag;
                // Regions are copied into a new set only when the flag is not -1 and regions
                // exist; otherwise the entry keeps its default regions.
                if (flag != -1 && mosaicRegions != null) {
                    mosaicEntry2.regions = new HashSet<>(mosaicRegions);
                }
                // The new texture reuses the current top bitmap. The entry is added to
                // mAutoMosaicStack even when there is no top bitmap, and then no index is pushed.
                ResultState peek = stack.peek();
                sheet.mAutoMosaicStack.add(mosaicEntry2);
                if (peek != null && peek.getBitmap() != null) {
                    int indexOf2 = sheet.mAutoMosaicStack.size() - 1;
                    stack.push(peek.getBitmap(), indexOf2);
                    sheet.mAutoFlagStack.push(Integer.valueOf(indexOf2));
                }
            }
        }
        sheet.updateOperationUI();
    }

    /**
     * 场景结果检查回调
     *
     * @param defaultSensitiveOptions 默认敏感对象
     * @param sensitiveOptions 可选敏感对象
     */
    @Override
    public void onRegionDetected(List<? extends SensitiveRegion> defaultSensitiveOptions, List<? extends SensitiveRegion> sensitiveOptions) {
        MosaicSheet sheet = this.sheet;
        // Default regions add to mPrivacyRegions, and the whole privacy set, earlier entries
        // included, is copied into mMosaicRegions, which is created on first use.
        if (defaultSensitiveOptions != null) {
            sheet.mPrivacyRegions.addAll(defaultSensitiveOptions);
            if (sheet.mMosaicRegions == null) {
                sheet.mMosaicRegions = new HashSet<>();
            }
            sheet.mMosaicRegions.addAll(sheet.mPrivacyRegions);
        } else {
            GLog.d("MosaicSheet", "parseSensitiveRegion: defaultRegions is null");
        }
        // Optional regions join only the mosaic set, never the privacy set.
        if (sensitiveOptions != null) {
            if (sheet.mMosaicRegions == null) {
                sheet.mMosaicRegions = new HashSet<>();
            }
            sheet.mMosaicRegions.addAll(sensitiveOptions);
        } else {
            GLog.d("MosaicSheet", "parseSensitiveRegion: optionRegions is null");
        }
        // postShowFailure runs whether or not either list was null.
        sheet.postShowFailure();
    }
}
