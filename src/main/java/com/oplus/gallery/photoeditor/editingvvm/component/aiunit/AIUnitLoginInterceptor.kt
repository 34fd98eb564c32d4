/*
 * Lets a flow continue only when the cloud sync DM reports a logged-in user. Otherwise it launches
 * the AISettings authorize guide for detectName, and the guide's callback settles the chain's
 * outcome.
 */
package com.oplus.gallery.photoeditor.editingvvm.component.aiunit

import android.content.Context
import android.os.Bundle

import com.oplus.aiunit.toolkits.AISettings
import com.oplus.aiunit.toolkits.callback.AuthorizeCallback
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.uiflowinterceptor.ConditionInterceptor
import com.oplus.gallery.foundation.uiflowinterceptor.IInterceptor

open class AIUnitLoginInterceptor(
    private val context: Context,
    private val detectName: String
) : ConditionInterceptor() {
    
    override fun onCheckCondition(): Boolean {
        val isLogin = ApiDmManager.getCloudSyncDM().isLogin()
        return isLogin
    }

    override fun onConditionFailed(chain: IInterceptor.IChain<Bundle, Unit>) {
        AISettings.startAuthorizeGuide(context, detectName, object : AuthorizeCallback {
            // A failed guide still proceeds if the user has logged in meanwhile, so only a
            // still-logged-out state fails the chain.
            override fun onFail(statuscode: Int) {
                if (ApiDmManager.getCloudSyncDM().isLogin()) {
                    chain.proceed(chain.param)
                } else {
                    chain.fail(chain.param)
                }
            }

            // On success the chain proceeds with its original param unchanged.
            override fun onSuccess() = chain.proceed(chain.param)
        })
    }
}
