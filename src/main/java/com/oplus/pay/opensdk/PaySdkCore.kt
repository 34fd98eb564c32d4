/*
 * Validates a payment request and launches the pay app's activity, recording each outcome as a
 * statistics event. Both mspCheck overloads end in the pre-order one, which assembles a CheckChain
 * and returns a Resource carrying a status code and, on success, the launch Intent. pay and
 * payPreOder run that check, then do one of three things: start the Intent through mspPay, offer
 * an update dialog through PaySdkHelper, or record the failure and broadcast its code.
 */
package com.oplus.pay.opensdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.client.platform.opensdk.pay.PayRequest
import com.oplus.pay.opensdk.chain.CheckChain
import com.oplus.pay.opensdk.chain.CheckInstall
import com.oplus.pay.opensdk.chain.CheckIntent
import com.oplus.pay.opensdk.chain.CheckParams
import com.oplus.pay.opensdk.chain.CheckPreOrder
import com.oplus.pay.opensdk.chain.CheckPreOrderParams
import com.oplus.pay.opensdk.chain.CheckStart
import com.oplus.pay.opensdk.eum.PaySdkEnum
import com.oplus.pay.opensdk.model.PreOrderParameters
import com.oplus.pay.opensdk.statistic.PaySdkStatistic
import com.oplus.pay.opensdk.statistic.helper.PayLogUtil
import com.oplus.pay.opensdk.statistic.statistic.StatisticManager
import com.oplus.pay.opensdk.utils.ConvertUtil
import com.oplus.pay.opensdk.utils.PaySdkConst
import com.oplus.pay.opensdk.utils.PaySdkUtil
import com.oplus.pay.opensdk.utils.Resource

import java.util.HashMap

object PaySdkCore {

    /**
     * pay-sdk检查
     * SDK接入方法：先调用检查函数，检查成功后再调用支付方法
     *
     * @param mPayRequest         支付请求对象
     */
    fun mspCheck(
        context: Context, mPayRequest: PayRequest,
        mspPackageName: String?, mspAction: String?, isEU: Boolean
    ): Resource<Intent> {
        PayLogUtil.d("pay check start")
        // Converts the request and delegates to the pre-order overload, so plain and pre-order
        // payments share one check path.
        val parameters = ConvertUtil.convertPayParameters(mPayRequest)
        return mspCheck(context, parameters, mspPackageName, mspAction, isEU)
    }

    /**
     * pay-sdk进入支付中台
     *
     * @param intent               Intent对象
     */
    fun mspPay(context: Context, intent: Intent?) {
        // Any exception from startActivity is caught and recorded as "startActivity failed"
        // instead of propagating; the success event is sent only when startActivity returns
        // normally.
        try {
            context.startActivity(intent)
            val params: MutableMap<String, String> = HashMap()
            params["result_id"] = "success"
            params["fail_package"] = "SDK"
            StatisticManager.getInstance().onEvent(
                context,
                "event_id_pay_center_start_up_status",
                params
            )
        } catch (e: Exception) {
            val params: MutableMap<String, String> = HashMap()
            params["result_id"] = "startActivity failed"
            params["fail_package"] = "SDK"
            StatisticManager.getInstance().onEvent(
                context,
                "event_id_pay_center_start_up_status",
                params
            )
        }
    }

    /**
     * pay-sdk支付 - 接口
     *
     * @param context              上下文
     * @param mPayRequest          支付请求对象
     */
    @Deprecated("")
    fun pay(context: Context, mPayRequest: PayRequest, isEU: Boolean) {
        PayLogUtil.d("pay start")
        val resource: Resource<Intent> =
            mspCheck(context, mPayRequest, null, PaySdkConst.SINGLE_PAY_STARTUP_ACTION, isEU)
        PayLogUtil.d("pay end : " + resource.code)
        // Three outcomes: CheckSuccess starts the Intent; CheckInstall with an Activity context
        // shows the optional update dialog with empty title and button texts; any other code, for
        // example CheckEU when isEU is true, is recorded with the resource message and broadcast.
        val code = resource.code
        if (code == PaySdkEnum.CheckSuccess.code) {
            mspPay(context, resource.data)
        } else if (code == PaySdkEnum.CheckInstall.code && context is Activity) {
            // A non-Activity context cannot show the dialog, so it gets the failure broadcast below.
            PaySdkHelper.showOptionalUpdateDialog(
                context as Activity,
                "",
                "",
                "",
                mPayRequest
            )
        } else {
            val params: MutableMap<String, String> = HashMap()
            params["result_id"] = resource.msg
            params["fail_package"] = "SDK"
            StatisticManager.getInstance().onEvent(
                context,
                "event_id_pay_center_start_up_status",
                params
            )
            // Broadcasts the failure code with an empty string where payPreOder passes its
            // prePayToken.
            PaySdkUtil.sendBroadCast(context, resource.code, "")
        }
    }

    /**
     * pay-sdk支付 -- 接口
     *
     * @param context                   上下文
     * @param preOrderParameters        预下单支付请求对象
     */
    fun payPreOder(
        context: Context,
        preOrderParameters: PreOrderParameters,
        isEU: Boolean
    ) {
        PayLogUtil.d("pay pre-order start")
        // Same flow as pay but with the pre-order startup action; mspCheck may still switch to the
        // single-pay action when the pay app cannot resolve this one.
        val resource: Resource<Intent> = mspCheck(
            context, preOrderParameters, null,
            PaySdkConst.SINGLE_PAY_STARTUP_PREORDER_ACTION, isEU
        )
        PayLogUtil.d("pay pre-order end : " + resource.code)
        val code = resource.code
        if (code == PaySdkEnum.CheckSuccess.code) {
            mspPay(context, resource.data)
        } else if (code == PaySdkEnum.CheckInstall.code && context is Activity) {
            PaySdkHelper.showOptionalUpdateDialog(
                context as Activity,
                "",
                "",
                "",
                preOrderParameters
            )
        } else {
            val params: MutableMap<String, String> = HashMap()
            params["result_id"] = resource.msg
            params["fail_package"] = "SDK"
            StatisticManager.getInstance().onEvent(
                context,
                "event_id_pay_center_start_up_status",
                params
            )
            // Unlike pay, the broadcast carries the caller's prePayToken alongside the failure
            // code.
            PaySdkUtil.sendBroadCast(context, resource.code, preOrderParameters.prePayToken)
        }
    }

    /**
     * pay-sdk检查; 预下单 -- 接口
     * SDK接入方法：先调用检查函数，检查成功后再调用支付方法
     *
     * @param mPayRequest         预下单支付请求对象
     */
    fun mspCheck(
        context: Context, mPayRequest: PreOrderParameters,
        mspPackageName: String?, mspAction: String?, isEU: Boolean
    ): Resource<Intent> {
        PayLogUtil.d("pay check pre-order start")
        val resource = Resource<Intent>()
        // EU requests stop here with CheckEU: no checks run, no Intent is set and no statistics
        // are recorded.
        if (isEU) {
            resource.updateStatus(PaySdkEnum.CheckEU)
            return resource
        }
        // The status is preset to CheckSuccess before the chain runs; each check receives this
        // same resource, and whatever status it holds after the chain is what the caller sees.
        resource.updateStatus(PaySdkEnum.CheckSuccess)
        val chain = CheckChain()
        // Order matters: CheckStart and CheckInstall run first, the parameter checks chosen below
        // follow, and CheckIntent is added last so it uses the final action.
        chain.addCheck(CheckStart()).addCheck(CheckInstall(mspPackageName))
        var action = mspAction
        if (!TextUtils.isEmpty(mPayRequest.prePayToken)) {
            // A null mspPackageName falls back to the pay app's package only for this capability
            // probe; CheckIntent below still receives the original, possibly null, mspPackageName.
            val pkgName = mspPackageName ?: PaySdkUtil.getPayApkPackageName(context)
            // the installed pay app cannot handle the pre-order action: fall back to the single pay action
            if (PaySdkUtil.existApkFromAction(context, pkgName, action)) {
                chain.addCheck(CheckPreOrderParams())
            } else {
                chain.addCheck(CheckPreOrder())
                chain.addCheck(CheckParams())
                // Example: payPreOder passes the pre-order action; if the pay app does not resolve
                // it, the chain gains CheckPreOrder and CheckParams, and CheckIntent targets
                // SINGLE_PAY_STARTUP_ACTION instead.
                action = PaySdkConst.SINGLE_PAY_STARTUP_ACTION
            }
        } else {
            // Without a prePayToken, only the regular parameter check runs and the action passed
            // in is kept.
            chain.addCheck(CheckParams())
        }
        chain.addCheck(CheckIntent(mspPackageName, action))
        chain.check(context, mPayRequest, resource, chain)
        PayLogUtil.d("pay check end : " + resource.code)
        // Statistics are initialised and the order-detail event sent after the chain whatever
        // status it produced, so a failed check is still recorded.
        PaySdkStatistic.initStatistic(
            context,
            ConvertUtil.convertPayParameters(mPayRequest)
        )
        StatisticManager.getInstance().onEvent(
            context,
            "event_id_pay_get_order_detail",
            null
        )
        return resource
    }
}
