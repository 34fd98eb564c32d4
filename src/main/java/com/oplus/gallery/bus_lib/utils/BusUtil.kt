/*
 * Holds two shared handlers and the rule for a valid subscribe method. One handler runs on the
 * main looper and the other on the looper of a thread named "pipeline-HT". Both are created when
 * the object is first used.
 */
package com.oplus.gallery.bus_lib.utils

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.RequiresApi
import com.oplus.aiunit.vision.CommonMathUtils
import com.oplus.gallery.bus_lib.annotations.Subscribe
import java.lang.reflect.Method
import java.lang.reflect.Modifier

object BusUtil {
    val mainHandler = Handler(Looper.getMainLooper())
    val threadHandler = Handler(CommonMathUtils.createHandlerThread("pipeline-HT").looper)

    @RequiresApi(Build.VERSION_CODES.O)
    fun Method.isPipelineAnnotion(): Boolean {
        // A method without @Subscribe returns false with no checks. An annotated method either
        // passes every rule below or throws, so a bad signature fails during method lookup rather
        // than being skipped.
        var annotationFlag = isAnnotationPresent(Subscribe::class.java)
        if (annotationFlag) {
            if (this.parameterCount != 1) {
                throw IllegalArgumentException("Method $this has @Subscribe annotation param size must 1")
            }
            // This loop runs at most once, because the count was already checked to be one.
            for (clazz in this.parameterTypes) {
                if (clazz.isInterface) {
                    throw IllegalArgumentException("Method $this has @Subscribe annotation on param $clazz must not be a interface")
                }
            }
            // A bitwise test: the PUBLIC bit is clear for private, protected and package-private
            // methods.
            if (this.modifiers and Modifier.PUBLIC == 0) {
                throw IllegalArgumentException("Method $this has @Subscribe annotation on must be public")
            }
        }
        return annotationFlag
    }
}
