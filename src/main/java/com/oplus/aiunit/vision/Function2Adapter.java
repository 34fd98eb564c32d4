/*
 * Function2 wrapper that casts both arguments to the types the wrapped function expects; the mode
 * picks the pair (coroutine scope and continuation, or texture and bitmap).
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;

import com.oplus.gallery.photoeditor.gl.texure.Texture;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class Function2Adapter implements Function2 {
    public final int mode;
    public final Function2 function;

    public Function2Adapter(Function2 function2, int mode) {
        this.mode = mode;
        this.function = function2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (this.mode) {
            case 0:
                // The wrapped result is dropped and null is returned. Arguments of other types
                // throw ClassCastException.
                this.function.invoke((CoroutineScope) first, (Continuation) second);
                return null;
            default:
                // The result is cast to Unit, so this mode expects the wrapped function to return
                // Unit.
                return (Unit) this.function.invoke((Texture) first, (Bitmap) second);
        }
    }
}
