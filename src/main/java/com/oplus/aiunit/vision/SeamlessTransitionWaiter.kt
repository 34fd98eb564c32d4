/*
 * Asks the page-management view model to wait for the seamless transition to finish. When the
 * callback fires, it logs the timeout flag through SeamlessTransitionLogMessage, makes the pager
 * visible and posts true to the finish flag. The log message class only formats that flag into
 * text for GLog.d.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel

class SeamlessTransitionWaiter(private val model: PhotoPageManagementViewModel) : () -> Unit {

    override fun invoke() {
        model.waitSeamlessTransitionFinish(object : Function1<Boolean, Unit> {

            override fun invoke(isTimeOut: Boolean) {
                GLog.d("PhotoPageManagementViewModel", null, SeamlessTransitionLogMessage(isTimeOut))
                // Both updates run whether isTimeOut is true or false, so a timed-out wait still
                // shows the pager and still marks the transition finished.
                model._photoPagerVisibility.setOrPostValue(true)
                model.postValueIfChanged(model._isSeamlessTransitionFinish, true)
            }
        })
    }

}

class SeamlessTransitionLogMessage(private val isTimeOut: Boolean) : () -> String? {

    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("updateSeamlessTransitionIfNeeded:onSeamlessTransitionFinish,isTimeOut = ").append(isTimeOut).toString()
    }
}
