/*
 * Supplies watermark log text on demand, so each message is built only when get runs. The default
 * kind instead turns a Kotlin Sequence into a java.util.stream.Stream.
 */
package com.oplus.aiunit.vision;

import android.util.Size;

import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.masterwatermark.MasterWatermarkCustomParams;

import java.util.Map;
import java.util.function.Supplier;

import kotlin.sequences.Sequence;
import kotlin.streams.jdk8.StreamsKt;

/**
 * Lazily builds watermark log messages, or a stream over a sequence.
 */
public final class WatermarkLogSupplier implements Supplier {
    public final Object mValue;
    public final int mKind;

    public WatermarkLogSupplier(Object value, int kind) {
        this.mKind = kind;
        this.mValue = value;
    }

    @Override // Supplier
    public final Object get() {
        switch (mKind) {
            case 0:
                // The value is formatted through its toString; a 1080 by 240 Size gives
                // "calculateWatermarkSize, watermarkSize:1080x240".
                return "calculateWatermarkSize, watermarkSize:" + ((Size) mValue);
            case 1:
                return "createWatermarkBitmapHold, params: " + ((MasterWatermarkCustomParams) mValue);
            case 2:
                return "textHoldMap: " + ((Map) mValue);
            case 3:
                WatermarkYuvInfo frame = (WatermarkYuvInfo) mValue;
                // Reads mPictureSize directly, so it must be non-null when get runs.
                return "createLonelyPlanetWaterHold, isFromVisual: " + frame.isFromVisual + ", pictureSize: Width x Height = " + frame.mPictureSize.getWidth() + "x" + frame.mPictureSize.getHeight();
            default:
                // The stream is backed by the sequence, so elements are produced only as the
                // stream is consumed.
                return StreamsKt.asStream((Sequence) mValue);
        }
    }
}
