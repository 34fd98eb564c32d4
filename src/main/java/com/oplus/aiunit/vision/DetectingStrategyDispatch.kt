package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectAlgo
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingArg
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingResult
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingVM

fun DetectingVM.detectingStrategyDispatch(arg: DetectingArg) {
        when (arg.strategyID) {
            // Repair and adjustment share the scanning detector.
            R.id.strategy_repair,
            R.id.strategy_adjustment -> {
                detectByScanning(arg)
            }

            R.id.strategy_beauty -> {
                detectingByBeauty(arg)
            }

            else -> {
                // Other strategies run no detection; they get the cached scanning result, or an
                // empty DetectingResult when none is cached.
                arg.function(detectResults[DetectAlgo.DETECT_SCANNING] ?: DetectingResult())
            }
        }
    }
