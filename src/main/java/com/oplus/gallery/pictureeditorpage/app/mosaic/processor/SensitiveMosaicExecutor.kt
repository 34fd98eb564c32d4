/*
 * Wraps the PicPrivacyParser SDK to check support, initialise it, detect whether a bitmap is
 * sensitive, parse its sensitive regions and send back whether the user cancelled auto mosaic.
 * Each SDK callback is a lazily built object that forwards to whatever listener field is set when
 * the result arrives, so a later call redirects results to the newer listener. isSensitive must
 * come before parseSensitiveRegion and hasCancelAutoMosaic, since it creates the parser those two
 * use; otherwise they only log an error. The skill version stored by a successful initAsync
 * decides whether optional regions are passed on.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.processor

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.stdmpp.pixelatesdk.ParseException
import com.oplus.stdmpp.pixelatesdk.ParseResult
import com.oplus.stdmpp.pixelatesdk.PicPrivacyParser

class SensitiveMosaicExecutor : ISensitiveMosaicExecutor {

    companion object {
        private const val TAG = "SensitiveMosaicExecutor"
    }

    /**
     * Each listener field holds only the latest one passed in; a new call overwrites it.
     */
    private var initCallback: ISensitiveMosaicExecutor.InitCallback? = null

    private var detectedListener: ISensitiveDetectedListener? = null

    private var picPrivacyParser: PicPrivacyParser? = null

    private var regionDetectedListener: IRegionDetectedListener? = null

    /**
     * Stays -1 until init succeeds; becomes 0 if the init result or its skill version is null.
     */
    private var privacyParserSkillVersion: Int = -1

    override fun getPrivacyParserSkillVersion(): Int = privacyParserSkillVersion

    /**
     * Both timeouts are read from config once and passed to the SDK, with defaults 1500 and 30000.
     */
    private val detectTimeout by lazy {
        ConfigAbilityWrapper.getLong("mosaic_detect_sensitive_timeout", 1500L)
    }

    private val parseTimeout by lazy {
        ConfigAbilityWrapper.getLong("mosaic_parse_sensitive_region_timeout", 30 * 1000L)
    }

    private val detectedCallback: PicPrivacyParser.CallBack1 by lazy {
        object : PicPrivacyParser.CallBack1 {
            override fun onFailure(e: ParseException?) {
                // Failure and timeout both report not sensitive; the second flag is true only for
                // a timeout.
                detectedListener?.onSensitivePicDetected(false, false)
                GLog.d(TAG, "[onFailure] a exception happened, code = ${e?.code} msg = ${e?.message}")
            }

            override fun onSuccess(isSensitive: Boolean) {
                detectedListener?.onSensitivePicDetected(isSensitive, false)
                GLog.d(TAG, "[onSuccess] it's a sensitive picture? = $isSensitive")
            }

            override fun onTimeout() {
                detectedListener?.onSensitivePicDetected(false, true)
                GLog.d(TAG, "[onTimeout] auto mosaic detected is time out!")
            }
        }
    }

    private val parserCallback: PicPrivacyParser.CallBack2 by lazy {
        object : PicPrivacyParser.CallBack2 {
            override fun onFailure(e: ParseException?) {
                GLog.e(TAG, "[onRegionDetected]: onFailure code=${e?.code} message=${e?.message}")
                // Failure and timeout both hand null for both region sets to the listener.
                regionDetectedListener?.onRegionDetected(null, null)
            }

            override fun onSuccess(parseResult: ParseResult) {
                // 技能版本为1时不使用可选区域
                val defaultRegions = parseResult.defaultRegions
                // Only version 1 drops optional regions; -1 (init not yet succeeded) keeps them.
                val optionRegions = if (privacyParserSkillVersion == 1) {
                    null
                } else {
                    parseResult.optionRegions
                }
                GLog.d(TAG, "[onSuccess] defaultRegions.size = ${defaultRegions?.size} optionRegions.size = ${optionRegions?.size}")
                regionDetectedListener?.onRegionDetected(defaultRegions, optionRegions)
            }

            override fun onTimeout() {
                GLog.e(TAG, "[onRegionDetect]: onTimeout")
                regionDetectedListener?.onRegionDetected(null, null)
            }
        }
    }

    private val initSdkCallback: PicPrivacyParser.InitCallBack by lazy {
        object : PicPrivacyParser.InitCallBack {
            override fun onFailure(e: ParseException?) {
                // Failure is only logged; initCallback is not called, so callers get no signal.
                GLog.e(TAG, "[initAsync]: onFailure code=${e?.code} message=${e?.message}")
            }

            override fun onSuccess(initResult: PicPrivacyParser.InitResult?) {
                GLog.d(TAG, "[initAsync]: onSuccess skillVersion=${initResult?.skillVersion} serviceVersion=${initResult?.serviceVersion}")
                privacyParserSkillVersion = initResult?.skillVersion?: 0
                initCallback?.onSuccess(initResult)
            }
        }
    }

    override fun getSupport(context: Context): Int {
        val support = PicPrivacyParser.getSupport(context.applicationContext)
        GLog.d(TAG, "[getSupport]:sensitiveMosaicExecutor getSupport is $support")
        return support
    }

    override fun initAsync(context: Context, callback: ISensitiveMosaicExecutor.InitCallback?) {
        // Stored before the SDK call so the success callback can reach it.
        initCallback = callback
        PicPrivacyParser.initAsync(context, initSdkCallback)
    }

    override fun isSensitive(context: Context, bitmap: Bitmap?, listener: ISensitiveDetectedListener?) {
        detectedListener = listener
        // A new parser replaces the stored one on every call, but detection only starts when the
        // bitmap is non-null.
        val parser = PicPrivacyParser()
        bitmap?.let {
            parser.isSensitiveAsync(
                context,
                it,
                "photo",
                "photo",
                detectTimeout,
                detectedCallback
            )
        }
        picPrivacyParser = parser
    }

    override fun parseSensitiveRegion(listener: IRegionDetectedListener?) {
        regionDetectedListener = listener
        // When no parser exists the listener is never called, only an error is logged.
        picPrivacyParser?.run {
            parseSensitiveRegionsAsync(parseTimeout, parserCallback)
        } ?: GLog.e(TAG, "[parseSensitiveRegionAsync] need init picture privacy parser")
    }

    override fun hasCancelAutoMosaic(hasCancel: Boolean) {
        picPrivacyParser?.run {
            userFeedBack(hasCancel)
        } ?: GLog.e(TAG, "[operationFeedBack] need init picture privacy parser")
    }

    override fun release() {
        // Only listeners are cleared; the parser and skill version are kept.
        initCallback = null
        detectedListener = null
        regionDetectedListener = null
    }
}
