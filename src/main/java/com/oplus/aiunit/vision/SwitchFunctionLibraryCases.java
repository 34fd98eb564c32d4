// Cases of material's and auto-common's own code that were cut into SwitchFunction; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.Hct;
import com.google.android.material.color.utilities.TemperatureCache;
import com.google.android.material.color.utilities.TonalPalette;
import com.google.auto.common.BasicAnnotationProcessor;

// SwitchFunction.apply, switch (kind):
            case 0 -> {
                TonalPalette palette = (TonalPalette) target;
                DynamicScheme scheme = (DynamicScheme) arg;
                return DynamicColor.a(palette, scheme);
            }
            case 1 -> {
                Hct color = (Hct) target;
                DynamicScheme scheme = (DynamicScheme) arg;
                return DynamicColor.b(color, scheme);
            }
            case 2 -> {
                TemperatureCache cache = (TemperatureCache) target;
                Hct hct = (Hct) arg;
                return TemperatureCache.a(cache, hct);
            }
            case 4 -> {
                BasicAnnotationProcessor processor = (BasicAnnotationProcessor) target;
                BasicAnnotationProcessor.Step step = (BasicAnnotationProcessor.Step) arg;
                return BasicAnnotationProcessor.c(processor, step);
            }
