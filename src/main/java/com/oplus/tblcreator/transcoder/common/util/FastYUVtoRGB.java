/*
 * Converts YUV frame bytes into an ARGB_8888 Bitmap with the RenderScript YUV-to-RGB intrinsic.
 * The input and output allocations are created on the first call and reused afterwards. Every call
 * therefore needs the same data length, width and height as the first one.
 */
package com.oplus.tblcreator.transcoder.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

public class FastYUVtoRGB {
    public Type.Builder inputTypeBuilder;
    public Allocation inputAllocation;
    public Allocation outputAllocation;
    public RenderScript renderScript;
    public ScriptIntrinsicYuvToRGB yuvToRgbScript;

    public FastYUVtoRGB(Context context) {
        RenderScript create = RenderScript.create(context);
        this.renderScript = create;
        this.yuvToRgbScript = ScriptIntrinsicYuvToRGB.create(create, Element.U8_4(create));
    }

    public Bitmap convertYUVtoRGB(byte[] data, int width, int height) {
        // Lazy setup keyed only on the builder being null. Sizes from the first call are fixed for
        // the life of this object.
        if (this.inputTypeBuilder == null) {
            // The input is a one-dimensional byte allocation that is exactly data.length long.
            this.inputTypeBuilder = new Type.Builder(this.renderScript, Element.U8(this.renderScript)).setX(data.length);
            this.inputAllocation = Allocation.createTyped(this.renderScript, this.inputTypeBuilder.create(), 1);
            this.outputAllocation = Allocation.createTyped(this.renderScript, new Type.Builder(this.renderScript, Element.RGBA_8888(this.renderScript)).setX(width).setY(height).create(), 1);
        }
        // Copying into the fixed-size allocation requires data to match the length it was created
        // with.
        this.inputAllocation.copyFrom(data);
        this.yuvToRgbScript.setInput(this.inputAllocation);
        this.yuvToRgbScript.forEach(this.outputAllocation);
        // A new Bitmap is allocated on each call. The output allocation is reused, but its pixels
        // are copied out.
        Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.outputAllocation.copyTo(bmpout);
        return bmpout;
    }
}
