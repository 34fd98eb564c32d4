/*
 * Fetches a named group of cloud parameters and saves the returned values in shared preferences.
 * request checks network permission and appends the group to this instance's requestParam. Then,
 * in a coroutine on AppScope, it gets the download ability, makes key data from the server public
 * key, AES-encrypts the serialized request list and enqueues a FunctionVariableRequest. The
 * callback from createCallback walks the reply's group, modules and variables. It clears stored
 * config for any level with status 0 and writes the other values into one editor that is applied
 * at the end.
 */
package com.oplus.gallery.basebiz.helper.variablerequest

import android.content.Context
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.NetSendPrivacyPermissionRule
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.business_lib.http.cloudparameter.base.GroupResponseBean
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback
import com.oplus.gallery.foundation.networkaccess.param.JsonRequestParam
import com.oplus.gallery.foundation.security.AppsAESUtil
import com.oplus.gallery.foundation.security.AppsSecurityUtil
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusNetServiceManager
import com.oplus.gallery.framework.abilities.download.networkrequest.OplusResponseData
import com.oplus.gallery.framework.abilities.download.networkrequest.request.FunctionVariableRequest
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.launch

/**
 * Each instance keeps its own requestParam; request appends to it and sends the whole list, so
 * what goes out depends on everything added to this instance so far.
 */
class FunctionVariableRequestHelper {
    @JvmField
    val requestParam = GroupRequestParam()

    companion object {
        private const val TAG = "FunctionVariableRequestHelper"
        private const val PRE_GROUP_PREFIX = "pre_"
    }

    /**
     * Called once a request is over: on each early exit in request and from both onFailed and
     * onSuccess, whether or not anything was stored.
     */
    fun interface OnCloudParamRequestListener {
        fun onFinish()
    }

    fun request(context: Context, groupName: String, listener: OnCloudParamRequestListener? = null) {
        // Without open-network permission nothing is queued, and the listener is finished at once
        // on the caller's thread.
        if (!NetworkPermissionManager.isUseOpenNetwork) {
            listener?.onFinish()
            GLog.d(TAG, "request, group=$groupName, isUseOpenNetwork false return")
            return
        }

        // Appended before the coroutine starts, so this entry is already in the list when it is
        // serialized.
        requestParam.add(groupName, null)

        // Everything below runs asynchronously; request returns before any network work begins.
        AppScope.launch {
            GLog.d(TAG, "request, group=$groupName")
            // If the application object is not a GalleryApplication, the as? cast gives null and
            // the request ends through the no-ability branch.
            val application = context.applicationContext as? GalleryApplication
            val downloadAbility = application?.getAppAbility(IDownloadAbility::class.java)
            if (downloadAbility == null) {
                GLog.d(TAG, "request, group=$groupName, no downloadAbility return")
                listener?.onFinish()
            } else {
                downloadAbility.use {
                    // The key data supplies the aesKey used for encryption and is also handed to
                    // the request; a null result ends the request here.
                    val appsSecurityData =
                        AppsSecurityUtil.generateKey(OplusNetServiceManager.getInstance().getServerDataPubKey())
                    if (appsSecurityData == null) {
                        GLog.d(TAG, "request, appsSecurityData is null return")
                        listener?.onFinish()
                        return@use
                    }

                    val params: MutableMap<String, String> = HashMap()
                    // Serializes the entire varRequestList, not just groupName; the !! below
                    // throws if toJson returns null.
                    val encryptSource = JsonUtil.toJson(requestParam.varRequestList).also { encrypted ->
                        if (GProperty.DEBUG_NETWORK) {
                            GLog.d(TAG, "request, source=$encrypted")
                        } // else: do-nothing
                    }

                    // If encryption returns null, params stays empty and the request is still sent
                    // without a data entry.
                    AppsAESUtil.encryptAsString(
                        encryptSource!!,
                        appsSecurityData.aesKey,
                        "AES/CTR/NoPadding"
                    )?.also { encrypted ->
                        params["data"] = encrypted
                    } // else: do-nothing

                    // The fourth argument is true only when is_region_cn reads false and the brand
                    // property is true. A device where is_region_cn is true always gets false.
                    val request = FunctionVariableRequest(
                        context,
                        NetSendPrivacyPermissionRule(),
                        appsSecurityData,
                        (!ConfigAbilityWrapper.getBoolean("is_region_cn", false, true)
                            && AppBrandConstants.Property.PROPERTY_IS_OP_BRAND),
                        JsonRequestParam(params),
                        getRequestKey(groupName)
                    )
                    // From here on, the callback, not this coroutine, finishes the listener.
                    downloadAbility.enqueue(context, request, createCallback(groupName, listener))
                }
            }
        }
    }

    /**
     * For example, group camera gives the request key pre_camera.
     */
    private fun getRequestKey(groupName: String): String = PRE_GROUP_PREFIX + groupName

    private fun createCallback(
        groupName: String,
        listener: OnCloudParamRequestListener?
    ): AppResultCallback<OplusResponseData<GroupResponseBean>> =
        object : AppResultCallback<OplusResponseData<GroupResponseBean>> {
            // A failure leaves the stored preferences untouched.
            override fun onFailed(code: Int, message: String?) {
                GLog.e(TAG, "onFailed, group=$groupName onFailed $code, $message")
                listener?.onFinish()
            }

            override fun onSuccess(response: OplusResponseData<GroupResponseBean>?) {
                // A null response or null data skips all storage; the listener call below still
                // runs because it sits outside this block.
                response?.getData()?.also { groupResponseBean ->
                    val groupData = groupResponseBean.getGroup(groupName)
                    // Each return@also leaves only the storage block, so the listener is still
                    // finished.
                    if (groupData == null) {
                        GLog.w(TAG, "onSuccess, group=$groupName, group is null, return")
                        return@also
                    }

                    // Status 0 marks the whole group forbidden: all of its stored config is
                    // cleared and no module is read.
                    if (groupData.status == 0) {
                        GLog.w(TAG, "onSuccess, group=$groupName forbidden")
                        CloudParamConfig.clearConfig(groupName)
                        return@also
                    }

                    val modules = groupData.modules
                    // A missing module list clears nothing, so values stored earlier stay.
                    if (modules == null) {
                        GLog.w(TAG, "onSuccess, group=$groupName, module is null, return")
                        return@also
                    }

                    // A single editor collects every write for this reply, and it is only created
                    // once the group and its modules are present.
                    val spEditor = SPUtils.getSp(ContextGetter.context, "pref_cloud_param_storage").edit()
                    modules.forEach { module ->
                        val moduleName = module.moduleName
                        // return@forEach acts like continue and moves to the next module; a
                        // forbidden module has only its own config cleared.
                        if (module.status == 0) {
                            GLog.w(TAG, "onSuccess, module=$moduleName forbidden")
                            CloudParamConfig.clearConfig(groupName, module.moduleName)
                            return@forEach
                        }

                        val variables = module.vars
                        // A module with a null or empty variable list is skipped without clearing
                        // what is already stored for it.
                        if (variables.isNullOrEmpty()) {
                            GLog.w(
                                TAG,
                                "onSuccess, group=$groupName, module=$moduleName, variables is null, continue"
                            )
                            return@forEach
                        }

                        variables.forEach { variable ->
                            val varType = variable.desc
                            // This return@forEach targets the inner loop, so it skips just this
                            // variable after clearing its stored value.
                            if (variable.status == 0) {
                                GLog.w(TAG, "onSuccess, variable=$varType forbidden")
                                CloudParamConfig.clearConfig(groupName, moduleName, varType)
                                return@forEach
                            }

                            // The key is built from group, module and variable desc, so a later
                            // reply for the same three names overwrites this value.
                            spEditor.putString(
                                CloudParamConfig.getSPKey(groupName, moduleName, varType),
                                variable.value
                            )
                            if (GProperty.DEBUG_FUNCTION_VARIABLE) {
                                GLog.d(
                                    TAG,
                                    "onSuccess, group=$groupName, module=$moduleName, variable=$varType, " +
                                        "values=${variable.value}"
                                )
                            } // else: do-nothing
                        }
                    }
                    // apply writes all the collected puts together and asynchronously; forbidden
                    // entries were removed separately through clearConfig.
                    spEditor.apply()
                }
                // Runs on every success, including replies that stored nothing.
                listener?.onFinish()
            }
        }
}
