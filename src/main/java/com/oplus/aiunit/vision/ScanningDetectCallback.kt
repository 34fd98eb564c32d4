/*
 * Callback that feeds scan detection results into the detecting view model and hands the result
 * on.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingArg
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingVM

internal class ScanningDetectCallback(private val DetectFun: DetectingVM, private val arg: DetectingArg) : Function1<List<Rect>?,Unit>{
            override fun invoke(result: List<Rect>?) {
                // The possibly null rect list goes to the view model unchanged. Its return value,
                // not the raw list, is what reaches the caller's function.
                val findResult = DetectFun.setScanningDetectResult(result)
                arg.function.invoke(findResult)
            }
        }
