/*
 * Runs as a plain function. It first submits the function-switch request, then requests variables
 * for the "group_public" group using the application context of the given AppModule.
 */
package com.coloros.gallery3d.app.manager

import com.oplus.gallery.basebiz.helper.function.FunctionSwitchManager
import com.oplus.gallery.basebiz.helper.variablerequest.FunctionVariableRequestHelper

/**
 * Requests the gallery function switches and the public function variables.
 */
class FunctionSwitchTask(private val module: AppModule) : () -> Unit {
    override fun invoke() {
        FunctionSwitchManager.submitRequestFunctionSwitch()
        FunctionVariableRequestHelper().request(
            module.app.applicationContext,
            "group_public"
        )
    }
}
