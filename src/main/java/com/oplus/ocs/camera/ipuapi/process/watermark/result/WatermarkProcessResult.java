/*
 * Holds the outputs of a watermark run: the final image, the processed watermark buffer image and
 * a WatermarkBitmapHold. Each is reachable both as a public field and through a getter and setter
 * pair.
 */
package com.oplus.ocs.camera.ipuapi.process.watermark.result;

import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipuapi.process.BaseProcessResult;
import com.oplus.ocs.ipu.watermark.beans.WatermarkBitmapHold;

/**
 * 水印流程的运行结果保存类
 */
public class WatermarkProcessResult extends BaseProcessResult {

    /**
     * 处理结果图
     */
    public Bitmap resultBitmap;

    /**
     * 水印BUFFER处理结果图
     */
    public Bitmap resultWatermarkBufferBitmap;

    /**
     * 水印的hold bitmap类
     */
    public WatermarkBitmapHold watermarkBitmapHold;

    /**
     * 获取处理结果图
     * @return  处理结果图
     */
    public Bitmap getResultBitmap() {
        // Returns whatever was last stored, whether by setter or by a direct field write; it is
        // null until something sets it.
        return resultBitmap;
    }

    /**
     * 获取处理后的水印图
     * @return  处理后的水印图
     */
    public Bitmap getResultWatermarkBufferBitmap() {
        return resultWatermarkBufferBitmap;
    }

    /**
     * 获取水印的hold bitmap类
     * @return  水印的hold bitmap类
     */
    public WatermarkBitmapHold getWatermarkBitmapHold() {
        return watermarkBitmapHold;
    }

    /**
     * 设置水印处理结果图
     * @param resultBitmap  水印处理结果图
     */
    public void setResultBitmap(Bitmap resultBitmap) {
        // Stores the reference as given, with no null check or copy, so later drawing into a
        // mutable Bitmap shows through here.
        this.resultBitmap = resultBitmap;
    }

    /**
     * 设置水印BUFFER处理结果图
     * @param resultWatermarkBufferBitmap  水印BUFFER处理结果图
     */
    public void setResultWatermarkBufferBitmap(Bitmap resultWatermarkBufferBitmap) {
        this.resultWatermarkBufferBitmap = resultWatermarkBufferBitmap;
    }

    /**
     * 设置水印的hold bitmap类
     * @param watermarkBitmapHold   水印的hold bitmap类
     */
    public void setWatermarkBitmapHold(WatermarkBitmapHold watermarkBitmapHold) {
        this.watermarkBitmapHold = watermarkBitmapHold;
    }
}
