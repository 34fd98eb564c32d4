package com.oplus.aiunit.vision

import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowViewModel

class SlideIndexPoster(
    val model: SlidingShowViewModel,
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        // postValue allows calls from any thread, and only the latest pending value is delivered.
        // count is the read-only view of the model's MutableLiveData.
        (model.count as MutableLiveData<Int>).postValue(i)
    }
}
