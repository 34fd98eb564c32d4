/*
 * Public entry points that forward plain and pre-order payments to PaySdkCore, with isEU
 * defaulting to false so the full check chain runs unless the caller opts in.
 */
package com.oplus.pay.opensdk

import android.content.Context

import com.client.platform.opensdk.pay.PayRequest
import com.oplus.pay.opensdk.model.PreOrderParameters

import kotlin.ReplaceWith

object PaySdkManager {

    /**
     * pay-sdk支付 - 接口
     *
     * @param context              上下文
     * @param mPayRequest          支付请求对象
     */
    @Deprecated("PaySdkCore.payPreOder() instead", ReplaceWith("PaySdkCore.pay(context, mPayRequest, isEU)"))
    fun pay(context: Context, mPayRequest: PayRequest, isEU: Boolean = false) {
        // Passing isEU = true makes the check return CheckEU, which ends in a failure broadcast.
        PaySdkCore.pay(context, mPayRequest, isEU)
    }

    /**
     * pay-sdk支付 -- 接口
     *
     * @param context                   上下文
     * @param preOrderParameters        预下单支付请求对象
     */
    fun payPreOder(context: Context, preOrderParameters: PreOrderParameters, isEU: Boolean = false) {
        PaySdkCore.payPreOder(context, preOrderParameters, isEU)
    }

}
