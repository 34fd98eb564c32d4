/*
 * Defers native creation so that callTimed can log and time it: run passes the stored context, the
 * version code and the first three path entries to ImageClipNative.create and returns the handle.
 */
package com.ai.slp.imageclip;

import android.content.Context;

public class NativeCreateCall implements ImageClipNative.NativeCall<Long> {
    
    public final int mode;
    public final Context context;
    public final String[] args;

    public NativeCreateCall(ImageClipNative imageClipNative, Context context, int callVersionCode, String[] paths) {
        this.context = context;
        this.mode = callVersionCode;
        this.args = paths;
    }

    @Override
    public Long run() {
        long nativeHandle = ImageClipNative.create(this.context, this.mode, this.args[0], this.args[1], this.args[2]);
        return nativeHandle;
    }
}
