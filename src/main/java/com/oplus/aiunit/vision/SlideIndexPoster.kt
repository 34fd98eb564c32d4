package com.oplus.aiunit.vision

import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowViewModel

class SlideIndexPoster(
    val model: SlidingShowViewModel,
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        // postValue allows calls from any thread, and only the latest pending value is delivered.
        model.count.postValue(i)
    }
}
