/*
 * Gives view models a shared pair of LiveData channels: one that shows loading with a String value
 * and one that hides it with a Boolean. The model is created lazily, and getLoadingChange returns
 * the same instance on every call.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel

open class BaseLoadingViewModel(application: Application) : BaseViewModel(application) {

    private val loadingModel: UILoadingModel by lazy { UILoadingModel() }

    inner class UILoadingModel {

        val showLoading: MutableLiveData<String> by lazy { MutableLiveData() }

        val hideLoading: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    }

    fun getLoadingChange(): UILoadingModel {
        return loadingModel
    }
}
