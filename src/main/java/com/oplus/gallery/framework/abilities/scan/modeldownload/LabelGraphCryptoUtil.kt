/*
 * Fetches a label graph key from the gallery server and passes the decrypted key to a callback. A
 * crypto session supplies a cipher header, which goes out with the request together with a device
 * GUID and the graph version. The server's encrypted graphKey is decrypted with that same session.
 * If the payload is missing or the request fails, the label graph model is reset and the callback
 * is not called.
 */
package com.oplus.gallery.framework.abilities.scan.modeldownload

import android.content.Context
import com.allawn.cryptography.Crypto
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.NetSendPrivacyPermissionRule
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.IDownloadAbility
import com.oplus.gallery.framework.abilities.extraction.labelgraph.LabelGraphModelDownloadConfig
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.stdid.bean.StdIDInfo
import com.oplus.stdid.sdk.StdIDSDK

object LabelGraphCryptoUtil {

    @JvmStatic
    fun getLabelGraphKey(context: Context, labelGraphVersion: Int, call: (labelGraphKey: String) -> Unit) {
        GLog.d(TAG, "[getLabelGraphKey] start")
        // The session has to outlive this call: the asynchronous callback uses it again to decrypt
        // the reply and releases it there.
        val session = Crypto.acquireSession("video-clip")
        session.encrypt("", "gcm")
        // The header is read after an encrypt call on the session and is sent as the cipherInfo
        // request header.
        val cipherInfo: String = session.getHeader("gcm")
        StdIDSDK.init(context)
        val deviceId = StdIDSDK.getStdIds(context, StdIDInfo.Type_GUID).GUID
        GLog.d(TAG, "[getLabelGraphKey] start getting LabelGraphKey from gallery3d server")
        (context.applicationContext as? GalleryApplication)?.getAppAbility(IDownloadAbility::class.java)?.use {
            // True only when the is_region_cn config reads false and the brand property is set; it
            // picks which header set the request uses.
            val isOpBrand: Boolean = !ConfigAbilityWrapper.getBoolean(
                "is_region_cn",
                false,
                true
            ) && AppBrandConstants.Property.PROPERTY_IS_OP_BRAND
            val netRequest = LabelGraphRequest(
                context,
                NetSendPrivacyPermissionRule(),
                isOpBrand,
                cipherInfo,
                deviceId!!,
                labelGraphVersion
            )
            it.enqueue(
                context,
                netRequest,
                object : AppResultCallback<LabelGraphKeyResponseData> {
                    override fun onSuccess(data: LabelGraphKeyResponseData?) {
                        // call runs only with a decrypted key; a response without a data object
                        // leads to a model reset instead.
                        if (data?.data != null) {
                            GLog.d(TAG, "[getLabelGraphKey] state of getLabelGraphKey: success")
                            val encryptResult = data.data.graphKey
                            call(session.decrypt(encryptResult, "gcm"))
                        } else {
                            val resetAction = {
                                GLog.e(TAG, "[getLabelGraphKey] state of getLabelGraphKey: failed")
                                LabelGraphModelDownloadConfig.INSTANCE.resetLabelGraphModel(context)
                            }
                            resetAction.invoke()
                        }
                        // Released after either branch, so the session is not held past the
                        // response.
                        Crypto.releaseSession(session)
                    }

                    override fun onFailed(code: Int, message: String?) {
                        val buildLogMessage = "[getLabelGraphKey] onFailed: getLabelGraphKey failed. code: $code msg: $message"
                        GLog.e(TAG, buildLogMessage)
                        // The failure path also releases the session before resetting the model.
                        Crypto.releaseSession(session)
                        LabelGraphModelDownloadConfig.INSTANCE.resetLabelGraphModel(context)
                    }
                }
            )
        }
    }

    private const val TAG = "LabelGraphCryptoUtil"
}
