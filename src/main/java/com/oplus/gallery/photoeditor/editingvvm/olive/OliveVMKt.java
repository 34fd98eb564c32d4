/*
 * Builds OliveRecord snapshots of OLive editing state, either from an OperatingRecord's argument
 * map or from a live OliveUiBean. Both paths fill the same fields in the same order, passing -1
 * and null for the first two constructor arguments and null for the last two.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive;

import android.graphics.Bitmap;

import androidx.collection.SimpleArrayMap;

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord;

public final class OliveVMKt {

    /**
     * Each value is checked by exact type: times must be Long, the hash Integer and the flags
     * Boolean. For example, a startTime stored as Integer 500 fails the Long check and becomes -1,
     * and a missing hasShowUnSupportTips becomes false, so a partial map still gives a full
     * record.
     */
    public static final OliveRecord asOliveRecord(OperatingRecord record) {
        SimpleArrayMap arguments = record.getArguments();
        // Keys are plain strings that must match the writer's; a misspelt key yields its default
        // value with no error.
        Object coverTime = arguments.get("coverTime");
        Object coverBitmapHash = arguments.get("coverBitmapHash");
        Object originalTime = arguments.get("originalTime");
        Object startTime = arguments.get("startTime");
        Object endTime = arguments.get("endTime");
        Object slidingTime = arguments.get("slidingTime");
        Object hasShowUnSupportTips = arguments.get("hasShowUnSupportTips");
        Object hasImageCoverChanged = arguments.get("hasImageCoverChanged");
        Object hasSupportRestoreOriginalExt = arguments.get("hasSupportRestoreOriginalExt");
        // 参数缺失或类型不符时使用默认值；末尾参数为默认参数构造所需的掩码
        OliveRecord bean = new OliveRecord(-1, null,
                coverTime instanceof Long ? (Long) coverTime : OLiveEditConstant.INVALID_TIME_MS,
                coverBitmapHash instanceof Integer ? (Integer) coverBitmapHash : 0,
                originalTime instanceof Long ? (Long) originalTime : OLiveEditConstant.INVALID_TIME_MS,
                startTime instanceof Long ? (Long) startTime : OLiveEditConstant.INVALID_TIME_MS,
                endTime instanceof Long ? (Long) endTime : OLiveEditConstant.INVALID_TIME_MS,
                slidingTime instanceof Long ? (Long) slidingTime : OLiveEditConstant.INVALID_TIME_MS,
                hasShowUnSupportTips instanceof Boolean ? (Boolean) hasShowUnSupportTips : false,
                hasImageCoverChanged instanceof Boolean ? (Boolean) hasImageCoverChanged : false,
                hasSupportRestoreOriginalExt instanceof Boolean ? (Boolean) hasSupportRestoreOriginalExt : false,
                null, null);
        return bean;
    }

    /**
     * Copies the bean's values as they are, with none of asOliveRecord's type checks, so an
     * invalid time in the bean goes straight into the record.
     */
    public static final OliveRecord asOliveRecordFromBean(OliveUiBean uiBean) {
        Bitmap coverBitmap = uiBean.getCoverBitmap();
        // Only the cover bitmap's hashCode is kept, or 0 when there is no bitmap, so the record
        // holds a hash in place of the image.
        OliveRecord bean = new OliveRecord(-1, null,
                uiBean.getCoverTimeMs(),
                coverBitmap != null ? coverBitmap.hashCode() : 0,
                uiBean.getOriginalTimeMs(),
                uiBean.getStartTime(),
                uiBean.getEndTime(),
                uiBean.getSlidingTimeMs(),
                uiBean.getHasShowUnSupportTips(),
                uiBean.getHasImageCoverChanged(),
                uiBean.getHasSupportRestoreOriginalExt(),
                null, null);
        return bean;
    }
}
