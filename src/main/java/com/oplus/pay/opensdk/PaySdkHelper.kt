/*
 * Builds the pay app download URL for a country, reports which features the installed pay app
 * supports by its version code, and shows download or update dialogs. Each dialog entry point that
 * takes a PayRequest converts it and delegates to the PreOrderParameters variant. That variant
 * converts again to PayParameters, initialises statistics, picks an order identifier and hands the
 * URL to PaySdkDownloadManager. PaySdkCore calls the optional update dialog when its check returns
 * CheckInstall.
 */
package com.oplus.pay.opensdk

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.client.platform.opensdk.pay.PayRequest
import com.oplus.area.AreaCode
import com.oplus.area.PayUrlTransl
import com.oplus.pay.opensdk.download.PaySdkDownloadManager
import com.oplus.pay.opensdk.model.PayParameters
import com.oplus.pay.opensdk.model.PreOrderParameters
import com.oplus.pay.opensdk.statistic.PaySdkStatistic
import com.oplus.pay.opensdk.statistic.helper.PayLogUtil
import com.oplus.pay.opensdk.utils.ConvertUtil
import com.oplus.pay.opensdk.utils.PaySdkUtil

object PaySdkHelper {

    /**
     * 根据国别获取跳转下载url
     */
    fun getAppDownloadUrl(countryCode: String): String {
        // The local variable shadows the AreaCode type, which is why each branch names the enum by
        // its full package path. Matching is exact and case-sensitive: only IN, SG and CN get
        // their own area; anything else, including "in" or "ID", uses SG.
        var AreaCode: AreaCode
        when (countryCode) {
            "IN" -> AreaCode = com.oplus.area.AreaCode.IN
            "SG" -> AreaCode = com.oplus.area.AreaCode.SG
            "CN" -> AreaCode = com.oplus.area.AreaCode.CN
            else -> AreaCode = com.oplus.area.AreaCode.SG
        }
        // Example: "ID" gives the SG base URL + "/plugin/post/appdownload/" + "ID", so the
        // original code, not the mapped area, ends the URL.
        return PayUrlTransl.getUrl(AreaCode) + AreaConstants.GET_URL_OVERSEAS_PATH + countryCode
    }

    /**
     * 是否支持Appota
     *
     * @return 支持返回true， 不支持返回false
     */
    fun isSupportAppota(context: Context?): Boolean {
        // True only when the installed pay app's version code is at least 2081; each isSupport
        // check below works the same way with its own threshold.
        return PaySdkUtil.getPayApkVersionCode(context) >= 2081
    }

    /**
     * 是否支持优惠券
     * @return 支持返回true， 不支持返回false
     */
    fun isSupportDiscountCoupon(context: Context?): Boolean {
        return PaySdkUtil.getPayApkVersionCode(context) >= 211
    }

    /**
     * 是否支持汇率
     * @return 支持返回true， 不支持返回false
     */
    fun isSupportExchangeRate(context: Context?): Boolean {
        // Shares the 203 threshold with isSupportFullAndReducedCoupon, so both features are
        // reported together.
        return PaySdkUtil.getPayApkVersionCode(context) >= 203
    }

    /**
     * 是否支持满减优惠券
     *
     * @return 支持返回true， 不支持返回false
     */
    fun isSupportFullAndReducedCoupon(context: Context?): Boolean {
        return PaySdkUtil.getPayApkVersionCode(context) >= 203
    }

    /**
     * pay-sdk弹出下载提示dialog -- 接口
     *
     * @param request     支付请求信息
     */
    fun showDownloadHintDialog(
        mActivity: Activity?,
        request: PayRequest?, model: Int
    ) {
        // Converts the request and delegates to the PreOrderParameters overload; the two other
        // PayRequest overloads below follow the same pattern.
        showDownloadHintDialog(mActivity, ConvertUtil.convertPayParameters(request), model)
    }

    /**
     * pay-sdk弹出需要强制升级提示dialog -- 接口
     *
     * @param title       标题
     * @param btn         按钮名称
     * @param request     支付请求信息
     */
    fun showForcedUpdateDialog(
        mActivity: Activity?,
        title: String?, btn: String?, request: PayRequest?
    ) {
        showForcedUpdateDialog(mActivity, title, btn, ConvertUtil.convertPayParameters(request))
    }

    /**
     * pay-sdk弹出需要选择升级提示dialog -- 接口
     *
     * @param title       标题
     * @param leftBtn     左按钮名称
     * @param rightBtn    右按钮名称
     * @param request     支付请求信息
     */
    fun showOptionalUpdateDialog(
        mActivity: Activity?,
        title: String?, leftBtn: String?, rightBtn: String?, request: PayRequest?
    ) {
        showOptionalUpdateDialog(
            mActivity,
            title,
            leftBtn,
            rightBtn,
            ConvertUtil.convertPayParameters(request)
        )
    }

    /**
     * pay-sdk弹出下载提示dialog -- 接口
     *
     * @param preOrderParameters  预下单支付请求
     */
    fun showDownloadHintDialog(
        mActivity: Activity?,
        preOrderParameters: PreOrderParameters?, model: Int
    ) {
        // Every step, including conversion and statistics setup, is inside the try: any exception
        // is logged as a missing paysdk_download dependency and swallowed, so the caller gets
        // neither a dialog nor an error.
        try {
            val parameters: PayParameters = ConvertUtil.convertPayParameters(preOrderParameters)
            PaySdkStatistic.initStatistic(mActivity, parameters)
            val countryCode: String = parameters.mCountryCode
            // The identifier passed is prePayToken when it is non-empty, otherwise mPartnerOrder;
            // a plain request with an empty token is therefore identified by its partner order.
            PaySdkDownloadManager.showDownloadHintDialog(
                mActivity,
                getAppDownloadUrl(countryCode),
                if (TextUtils.isEmpty(parameters.prePayToken)) parameters.mPartnerOrder else parameters.prePayToken,
                parameters.mCountryCode,
                model
            )
        } catch (e: Exception) {
            PayLogUtil.e("lack of dependencies : 【paysdk_download】")
        }
    }

    /**
     * pay-sdk弹出需要强制升级提示dialog -- 接口
     *
     * @param title               标题
     * @param btn                 按钮名称
     * @param preOrderParameters  预下单支付请求
     */
    fun showForcedUpdateDialog(
        mActivity: Activity?,
        title: String?, btn: String?, preOrderParameters: PreOrderParameters?
    ) {
        // Same steps as showDownloadHintDialog, but the manager receives the title and a single
        // button text instead of a model value.
        try {
            val parameters: PayParameters = ConvertUtil.convertPayParameters(preOrderParameters)
            PaySdkStatistic.initStatistic(mActivity, parameters)
            val countryCode: String = parameters.mCountryCode
            PaySdkDownloadManager.showForcedUpdateDialog(
                mActivity,
                getAppDownloadUrl(countryCode),
                if (TextUtils.isEmpty(parameters.prePayToken)) parameters.mPartnerOrder else parameters.prePayToken,
                parameters.mCountryCode, title, btn
            )
        } catch (e: Exception) {
            PayLogUtil.e("lack of dependencies : 【paysdk_download】")
        }
    }

    /**
     * pay-sdk弹出需要选择升级提示dialog -- 接口
     *
     * @param title               标题
     * @param leftBtn             左按钮名称
     * @param rightBtn            右按钮名称
     * @param preOrderParameters  预下单支付请求
     */
    fun showOptionalUpdateDialog(
        mActivity: Activity?,
        title: String?, leftBtn: String?, rightBtn: String?,
        preOrderParameters: PreOrderParameters?
    ) {
        // Reached from PaySdkCore with empty title and button strings; same conversion,
        // statistics, URL and identifier steps as the other dialogs, with left and right button
        // texts.
        try {
            val parameters: PayParameters = ConvertUtil.convertPayParameters(preOrderParameters)
            PaySdkStatistic.initStatistic(mActivity, parameters)
            val countryCode: String = parameters.mCountryCode
            PaySdkDownloadManager.showOptionalUpdateDialog(
                mActivity,
                getAppDownloadUrl(countryCode),
                if (TextUtils.isEmpty(parameters.prePayToken)) parameters.mPartnerOrder else parameters.prePayToken,
                parameters.mCountryCode, title, leftBtn, rightBtn
            )
        } catch (e: Exception) {
            PayLogUtil.e("lack of dependencies : 【paysdk_download】")
        }
    }
}
