package com.oplus.gallery.photo_page.viewmodel.liftandshift

import com.oplus.gallery.foundation.liftandshift.common.ILnSCallBack
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams

/**
 * for callback result adapter override functions of [ILnSCallBack].
 *
 */
class LnSCallBackAdapter(private val model: PhotoLnSViewModel) : ILnSCallBack {

    /**
     * post the launch params to launch the ls result page.
     */
    override fun launchLnsResultPage(launchParams: LaunchParams) {
        // postValue lets this callback come from any thread; observers get the value later on the
        // main thread.
        model.launchParamsMutable.postValue(launchParams)
    }

    /**
     * notify the launch result state of the ls result page.
     */
    override fun onLaunchResultState(succeed: Boolean) {
        // Success or failure is forwarded unchanged.
        model.notifyLnsLaunchResultState(succeed)
    }

}
