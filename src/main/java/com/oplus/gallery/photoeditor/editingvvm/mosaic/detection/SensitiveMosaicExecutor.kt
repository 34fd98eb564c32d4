/*
 * Wraps a picture-privacy parser that decides whether a photo is sensitive and then finds the
 * regions to mosaic. initAsync keeps the caller's callback and records skillVersion when the SDK
 * reports success. isSensitive creates a fresh parser, starts detection with a config-driven
 * timeout and stores that parser. parseSensitiveRegion and hasCancelAutoMosaic reuse the stored
 * parser, so they only act after isSensitive has run. Results come back through lazily built
 * callback objects that forward to whichever listener was registered last.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic.detection

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.stdmpp.pixelatesdk.ParseException
import com.oplus.stdmpp.pixelatesdk.ParseResult
import com.oplus.stdmpp.pixelatesdk.PicPrivacyParser

class SensitiveMosaicExecutor : ISensitiveMosaicExecutor {
    /**
     * Read from config once, on first use, with the default constant passed to the lookup as its
     * fallback.
     */
    private val detectTimeout: Long by lazy {
        ConfigAbilityWrapper.getLong("mosaic_detect_sensitive_timeout",
            DEFAULT_DETECT_SENSITIVE_PIC_TIME_OUT)
    }
    private val parseTimeout: Long by lazy {
        ConfigAbilityWrapper.getLong("mosaic_parse_sensitive_region_timeout",
            DEFAULT_PARSE_SENSITIVE_PIC_REGION_TIME_OUT)
    }
    /**
     * Only SDK init success is forwarded here; init failures are just logged.
     */
    private var initCallback: ISensitiveMosaicExecutor.InitCallback? = null
    private var detectedListener: ISensitiveDetectedListener? = null
    private var regionListener: IRegionDetectedListener? = null
    /**
     * The parser from the latest isSensitive call; each new call replaces it.
     */
    private var parser: PicPrivacyParser? = null

    // 隐私算法初始化版本
    private var skillVersion = SKILL_VERSION_INVALID

    override fun getSupport(context: Context): Int {
        val picPrivacyParser = PicPrivacyParser.getSupport(context.applicationContext)
        GLog.d(TAG, "[getSupport]:sensitiveMosaicExecutor getSupport is $picPrivacyParser")
        return picPrivacyParser
    }

    override fun initAsync(context: Context, initCallback: ISensitiveMosaicExecutor.InitCallback?) {
        this.initCallback = initCallback
        PicPrivacyParser.initAsync(context, initSdkCallback)
    }

    private val initSdkCallback by lazy {
        object : PicPrivacyParser.InitCallBack {
            // initAsync报错
            override fun onFailure(e: ParseException?) {
                GLog.e(TAG, "[initAsync]: onFailure code=${e?.code} message=${e?.message}")
            }

            // initAsync成功回调
            override fun onSuccess(result: PicPrivacyParser.InitResult?) {
                GLog.d(TAG,
                    "[initAsync]: onSuccess skillVersion=${result?.skillVersion} serviceVersion=${result?.serviceVersion}")
                // A null result records 0, which is neither the invalid nor the basic version, so
                // region parsing will later pass optional regions through.
                skillVersion = result?.skillVersion ?: 0
                initCallback?.onSuccess(result)
            }
        }
    }

    override fun isSensitive(context: Context, bitmap: Bitmap?, listener: ISensitiveDetectedListener?) {
        detectedListener = listener
        // A new parser per call, so feedback and region parsing always target the most recent
        // image.
        val parse = PicPrivacyParser()
        bitmap?.let {
            parse.isSensitiveAsync(context, it, SCENE_PHOTO, SCENE_PHOTO, detectTimeout, detectedCallback)
        }
        // Stored even when the bitmap is null and no detection was started.
        parser = parse
    }

    override fun hasCancelAutoMosaic(cancel: Boolean) {
        val picPrivacyParser = parser
        if (picPrivacyParser != null) {
            picPrivacyParser.userFeedBack(cancel)
        } else {
            GLog.e(TAG, "[operationFeedBack] need init picture privacy parser")
        }
    }

    private val parseRegionCallback: PicPrivacyParser.CallBack2 by lazy {
        object : PicPrivacyParser.CallBack2 {
            override fun onSuccess(parseResult: ParseResult) {
                val defaultRectList = parseResult.defaultRegions
                val optimalRectList =
                    if (skillVersion == SKILL_VERSION_BASIC) {
                        null
                    } else {
                        parseResult.optionRegions
                    }
                GLog.d(TAG,
                    "[onSuccess] defaultRegions.size = ${defaultRectList?.size} optionRegions.size = ${optimalRectList?.size}")
                regionListener?.onRegionDetected(defaultRectList, optimalRectList)
            }

            override fun onFailure(e: ParseException?) {
                GLog.e(TAG, "[onRegionDetected]: onFailure code=${e?.code} message=${e?.message}")
                // Failure and timeout both report two nulls, so the listener cannot tell them
                // apart.
                regionListener?.onRegionDetected(null, null)
            }

            override fun onTimeout() {
                GLog.e(TAG,"[onRegionDetect]: onTimeout")
                regionListener?.onRegionDetected(null, null)
            }
        }
    }

    override fun parseSensitiveRegion(listener: IRegionDetectedListener?) {
        regionListener = listener
        // With no parser yet, only an error is logged and the listener is never called.
        parser?.parseSensitiveRegionsAsync(parseTimeout, parseRegionCallback)
            ?: GLog.e(TAG, "[parseSensitiveRegionAsync] need init picture privacy parser")
    }

    private val detectedCallback by lazy {
        object : PicPrivacyParser.CallBack1 {
            override fun onSuccess(isSensitive: Boolean) {
                // The second argument flags a timeout: failure reports (false, false) and timeout
                // reports (false, true), so a timeout can be told apart from a plain negative.
                detectedListener?.onSensitivePicDetected(isSensitive, false)
                GLog.d(TAG, "[onSuccess] it's a sensitive picture? = $isSensitive")
            }

            override fun onFailure(e: ParseException?) {
                detectedListener?.onSensitivePicDetected(false, false)
                GLog.d(TAG, "[onFailure] a exception happened, code = ${e?.code} msg = ${e?.message}")
            }

            override fun onTimeout() {
                detectedListener?.onSensitivePicDetected(false, true)
                GLog.d(TAG, "[onTimeout] auto mosaic detected is time out!")
            }
        }
    }

    /**
     * Only listeners are cleared; parser and skillVersion stay, so late SDK results are dropped
     * while the old parser stays reachable.
     */
    override fun release() {
        initCallback = null
        detectedListener = null
        regionListener = null
    }

    /**
     * Stays -1 until an init succeeds.
     */
    override fun getPrivacyParserSkillVersion(): Int {
        return skillVersion
    }

    companion object {
        private const val TAG = "SensitiveMosaicExecutor"
        /**
         * Fallback timeouts, passed to the SDK calls when config has no override.
         */
        private const val DEFAULT_DETECT_SENSITIVE_PIC_TIME_OUT = 1500L
        private const val DEFAULT_PARSE_SENSITIVE_PIC_REGION_TIME_OUT = 30000L
        private const val SKILL_VERSION_INVALID = -1
        private const val SKILL_VERSION_BASIC = 1
        private const val SCENE_PHOTO = "photo"
    }
}
