// Stand-in for the on-device AI service SDK's input slot: holds the frames, JSON and bitmaps a caller hands in.
package com.oplus.aiunit.core.base;

import android.graphics.Bitmap;

import com.oplus.aiunit.core.FrameUnit;
import com.oplus.aiunit.core.callback.IAIMessenger;
import com.oplus.aiunit.core.callback.IProcessCallback;
import com.oplus.aiunit.core.protocol.common.ErrorCode;
import com.oplus.aiunit.core.protocol.common.ImageFormat;

public class FrameInputSlot extends FrameSlot {
    private String jsonSource;
    private IAIMessenger messenger;
    private IProcessCallback processCallback;

    public FrameInputSlot(AIContext aiContext) {
        super(aiContext);
    }

    public String getJsonSource() { return jsonSource; }
    public void setJsonSource(String jsonSource) { this.jsonSource = jsonSource; }
    public IAIMessenger getMessenger() { return messenger; }
    public void setMessenger(IAIMessenger messenger) { this.messenger = messenger; }
    public IProcessCallback getProcessCallback() { return processCallback; }
    public void setProcessCallback(IProcessCallback callback) { this.processCallback = callback; }

    public int setTargetBitmap(Bitmap bitmap) { return setBitmap(bitmap, null, false); }

    public int setTargetBitmap(Bitmap bitmap, boolean autoClean) { return setBitmap(bitmap, null, autoClean); }

    public int setTargetBitmap(Bitmap bitmap, String tag, boolean autoClean) { return setBitmap(bitmap, tag, autoClean); }

    public int setBitmap(Bitmap bitmap) { return setBitmap(bitmap, null, false); }

    public int setBitmap(Bitmap bitmap, String tag) { return setBitmap(bitmap, tag, false); }

    /** Adds [bitmap] as a frame tagged [tag]; a negative code when it is missing or recycled. */
    public int setBitmap(Bitmap bitmap, String tag, boolean autoClean) {
        if (bitmap == null || bitmap.isRecycled()) {
            return ErrorCode.kErrorInvalidParam.value();
        }
        FrameUnit unit = new FrameUnit(bitmap.getByteCount());
        unit.setTag(tag);
        unit.setWidth(bitmap.getWidth());
        unit.setHeight(bitmap.getHeight());
        unit.setBitmap(bitmap);
        unit.setAutoClean(autoClean);
        unit.setImageFormat(ImageFormat.RGB.value());
        unit.setChannel(4);
        addFrameUnit(unit);
        return ErrorCode.kErrorNone.value();
    }

    /** Packs [bitmap] into [unit] under [name]; a negative code when it is missing or recycled. */
    public int setFragmentBitmap(FrameUnit unit, Bitmap bitmap, String name) {
        if (unit == null || bitmap == null || bitmap.isRecycled()) {
            return ErrorCode.kErrorInvalidParam.value();
        }
        unit.putFragment(name, bitmap);
        return ErrorCode.kErrorNone.value();
    }

    public int setTargetData(byte[] data, int width, int height, ImageFormat format) {
        if (data == null || data.length == 0 || width <= 0 || height <= 0) {
            return ErrorCode.kErrorInvalidParam.value();
        }
        FrameUnit unit = new FrameUnit(data.length);
        unit.setWidth(width);
        unit.setHeight(height);
        unit.setData(data);
        unit.setImageFormat(format.value());
        addFrameUnit(unit);
        return ErrorCode.kErrorNone.value();
    }
}
