// Cases of constraintlayout's and material's own code that were cut into TargetDispatchRunnable; they call the library's renamed
// internals, so this file stays out of the build (build/second-copies.txt).
package com.oplus.aiunit.vision

import androidx.constraintlayout.helper.widget.Carousel
import com.google.android.material.carousel.CarouselLayoutManager

// TargetDispatchRunnable.run, when (type):
            0 -> Carousel.a(target as Carousel)

            12 -> CarouselLayoutManager.a(target as CarouselLayoutManager)

