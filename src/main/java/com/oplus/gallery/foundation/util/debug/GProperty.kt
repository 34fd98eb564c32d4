/*
 * Gathers the gallery's debug and feature switches in one singleton, so callers read a named
 * member instead of querying properties themselves. Two kinds of switch live side by side. The
 * @JvmField fields are filled from GallerySystemProperties once, in declaration order, when the
 * object is first initialized. The private Lazy holders run their initializer objects only when
 * the matching public getter is first read, and then keep that result; the getters do nothing more
 * than unwrap it, convert it with toInt() or map null to empty. refreshDebugSwitch later
 * overwrites DEBUG from a Settings.System value and passes it, with DEV_ON and LOG_ALWAYS_ON, to
 * OplusJankWrapper and GLog, while release hands off to GLog.release.
 */
package com.oplus.gallery.foundation.util.debug

import android.provider.Settings
import com.oplus.gallery.addon.app.OplusJankWrapper
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * As a Kotlin object this has one instance, created on first access to any non-const member. At
 * that moment every eagerly initialized field below does its property read, so the first touch
 * pays for all of those reads at once. Members marked const val are inlined at their call sites
 * and do not start that initialization.
 */
@Suppress("MagicNumber",
    "MaxLineLength",
    "UtilityClassWithPublicConstructor")
object GProperty {
    /**
     * A var, so it can be reassigned while the app runs. refreshDebugSwitch passes its current
     * value to GLog.switchAlways and does not read the property again.
     */
    @JvmField
    var LOG_ALWAYS_ON = GallerySystemProperties.getBoolean("persist.sys.alwayson.enable", false)

    /**
     * Mutable like LOG_ALWAYS_ON. refreshDebugSwitch hands whatever value it holds at call time to
     * GLog.switchDev, without a fresh property read.
     */
    @JvmField
    var DEV_ON = GallerySystemProperties.getBoolean("debug.gallery.devon.enable", false)

    /**
     * Starts from persist.sys.assert.panic, but refreshDebugSwitch replaces it with the
     * log_switch_type check. After that call, this first value no longer shows in DEBUG.
     */
    @JvmField
    var DEBUG = GallerySystemProperties.getBoolean("persist.sys.assert.panic", false)

    @JvmField
    var SECURE = GallerySystemProperties.getInt("ro.secure", 1)

    @JvmField
    var DEBUG_PHOTO_BITMAP = GallerySystemProperties.getBoolean("debug.gallery.log.photo.bitmap", false)

    // AHDR
    @JvmField
    var DEBUG_HDR_IMAGE = GallerySystemProperties.getBoolean("debug.gallery.log.har.image", false)

    @JvmField
    var DEBUG_V = GallerySystemProperties.getBoolean("debug.gallery.log.verbose", false)

    /**
     * SECURE must stay declared above this line, because object properties are initialized in
     * declaration order. The default of 1 means that whenever ro.secure is missing or nonzero,
     * the choice is left to debug.gallery.trace. Only ro.secure == 0 turns tracing on whatever
     * debug.gallery.trace says.
     */
    @JvmField
    var DEBUG_TRACE = GallerySystemProperties.getBoolean("debug.gallery.trace", false) ||
        GProperty.SECURE == 0

    /**
     * From here on most switches are val. The value read when the object is initialized stays
     * fixed for the life of the process, so changing the property afterwards has no effect on
     * these fields.
     */
    @JvmField
    val READ_EXTERNAL_WHITELIST =
        GallerySystemProperties.getBoolean("debug.gallery.local.whitelist",
            false)

    @JvmField
    val LOG_UPLOAD_INFO =
        GallerySystemProperties.getBoolean("debug.gallery.log.uploadinfo", false)

    @JvmField
    val DEBUG_CLOUD_CLUSTER =
        GallerySystemProperties.getBoolean("debug.gallery.cloud.cluster", false)

    @JvmField
    val DEBUG_COLLAGE =
        GallerySystemProperties.getBoolean("debug.gallery.collage", false)

    @JvmField
    val DEBUG_CLOUD_SLIMMING =
        GallerySystemProperties.getBoolean("debug.gallery.cloud.slimming", false)

    @JvmField
    val DEBUG_CLOUD_METADATA_SYNC =
        GallerySystemProperties.getBoolean("debug.gallery.cloud.metadata.sync", false)

    @JvmField
    val DEBUG_CLOUD_ALBUM_SYNC =
        GallerySystemProperties.getBoolean("debug.gallery.cloud.album.sync", false)

    @JvmField
    val LOGSTATICS = GallerySystemProperties.getBoolean("debug.gallery.log.vstatics", false)

    @JvmField
    val DEBUG_ALBUM = GallerySystemProperties.getBoolean("debug.gallery.album", false)

    @JvmField
    val DEBUG_SORT = GallerySystemProperties.getBoolean("debug.gallery.log.timeline.sort", false)

    @JvmField
    val DEBUG_BITMAP_POOL = GallerySystemProperties.getBoolean("debug.gallery.bitmappool", false)

    @JvmField
    val DEBUG_BITMAP_POOL_RECONFIGURE = GallerySystemProperties
        .getBoolean("debug.gallery.bitmappool.reconfigure", false)


    /**
     * These are three-state values ordered -1 < 0 < 1. The values documented for
     * debugGoogleCloudState (-1 off, 0 server-driven, 1 on) match them number for number. The
     * allow-list constants further down sit on distinct bits, 0x01 and 0x02: a
     * DEBUG_ALLOW_LIST_TEST_MODE of 3 carries both bits, and its default of 0 carries neither.
     */
    const val FEATURE_FORCE_DISABLE = -1
    const val FEATURE_DEFAULT_MODE = 0
    const val FEATURE_FORCE_ENABLE = 1

    //! 开启用于白名单测试的远程配置方式
    const val VALUE_ALLOW_LIST_REMOTE_MODE = 0x01

    //! 开启用于白名单测试的断言方式
    const val VALUE_ALLOW_LIST_ASSERT_MODE = 0x02

    // 白名单测试模式，取值见 VALUE_ALLOW_LIST_* 常量
    @JvmField
    val DEBUG_ALLOW_LIST_TEST_MODE =
        GallerySystemProperties.getInt("debug.gallery.test.allowlist", 0)

    @JvmField
    val DEBUG_DOLBY_DECODER_LIMIT =
        GallerySystemProperties.getBoolean("debug.gallery.dolby.decoder.limit", false)

    /**
     * This switch, and the uhdr and raw editor switches below, pass true as the default argument,
     * unlike the logging switches around them. They therefore read as enabled when the property is
     * absent.
     */
    @JvmField
    val DEBUG_LOCAL_HDR_EDIT =
        GallerySystemProperties.getBoolean("debug.gallery.photo.editor.localhdr.switcher", true)

    @JvmField
    val DEBUG_UHDR_EDIT =
        GallerySystemProperties.getBoolean("debug.gallery.photo.editor.uhdr.switcher", true)

    @JvmField
    val DEBUG_SUPPORT_YUV_UHDR =
        GallerySystemProperties.getBoolean("debug.support.yuv.uhdr", false)

    @JvmField
    val DEBUG_HDR_DISPLAY =
        GallerySystemProperties.getBoolean("debug.gallery.hdr.display", false)

    @JvmField
    val DEBUG_RAW_EDIT =
        GallerySystemProperties.getBoolean("debug.gallery.photo.editor.raw.switcher", true)

    @JvmField
    val PHOTOEDIT_DEBUG = GallerySystemProperties.getBoolean("debug.gallery.log.photoedit", false)

    @JvmField
    val RELOAD_DEBUG = GallerySystemProperties.getBoolean("debug.gallery.log.reload", false)

    @JvmField
    val RELOAD_DIFF_DEBUG = GallerySystemProperties.getBoolean("debug.gallery.log.reload.diff", false)

    @JvmField
    val DEBUG_SCHEDULE = GallerySystemProperties.getBoolean("debug.gallery.log.schedule", false)


    @JvmField
    val LOGXML = GallerySystemProperties.getBoolean("debug.gallery.log.vdumpxml", false)

    @JvmField
    val LOGPERF = GallerySystemProperties.getBoolean("debug.gallery.log.vperformance", false)

    /**
     * to detect database bulkxxx / query performance
     */
    @JvmField
    val LOGDBPERF = GallerySystemProperties.getBoolean("debug.gallery.log.performance.db", false)

    @JvmField
    val LOG_GALLERY_OPEN = GallerySystemProperties.getBoolean("debug.gallery.log.vgalleryopen", false)

    /**
     * The key starts with gallery.debug rather than debug.gallery like its neighbours, so it only
     * takes effect when set under that exact name.
     */
    @JvmField
    val LOG_OPEN_DEBUG_DECODE = GallerySystemProperties.getBoolean("gallery.debug.open.decodeLog", false)

    /**
     * Gallery Video组件调试
     */
    @JvmField
    val DEBUG_VIDEO_LOG = GallerySystemProperties.getBoolean("debug.log.oplus.video", false)

    /**
     * Unlike its val neighbours this is a var, so other code may change it at runtime. Nothing in
     * this object writes to it.
     */
    @JvmField
    var DEBUG_NET = GallerySystemProperties.getBoolean("debug.gallery.log.net", false)

    @JvmField
    val DEBUG_STEPLESS = GallerySystemProperties.getBoolean("debug.gallery.stepless", false)

    @JvmField
    val DEBUG_SELECTION = GallerySystemProperties.getBoolean("debug.gallery.selection", false)

    @JvmField
    val DEBUG_SECURITY_LOGO =
        GallerySystemProperties.getBoolean("debug.gallery.securitylogo", false)

    @JvmField
    val DEBUG_LABEL = GallerySystemProperties.getBoolean("debug.gallery.label", false)

    @JvmField
    val DEBUG_ADDRESS = GallerySystemProperties.getBoolean("debug.gallery.address", false)

    /**
     * A count, not a switch, with 4 as the default argument. It is read once and not checked here,
     * so a zero or negative property value reaches callers unchanged.
     */
    @JvmField
    val DEBUG_STARTUP_THREAD_COUNT =
        GallerySystemProperties.getInt("debug.gallery.startupthreadcount", 4)

    @JvmField
    val DEBUG_PM_STICKER = GallerySystemProperties.getBoolean("debug.gallery.pmsticker", false)

    @JvmField
    val DEBUG_CAPTURE_UPDATE_EXCEPTION =
        GallerySystemProperties.getBoolean("debug.gallery.capture.update.exception", false)

    @JvmField
    val DEBUG_GALLERY_CLOUD_SYNC_STATE_CONFIG =
        GallerySystemProperties.getBoolean("debug.gallery.cloudsyncstateconfig", false)

    /**
     * Read with getLong and a default of 0, and passed on unvalidated.
     */
    @JvmField
    val DEBUG_GALLERY_CLOUD_SYNC_DELAY_BACKUP =
        GallerySystemProperties.getLong("debug.gallery.delay.backup", 0)

    @JvmField
    val DEBUG_CAST = GallerySystemProperties.getBoolean("debug.gallery.cast", false)

    @JvmField
    val DEBUG_PHOTO_PAGE = GallerySystemProperties.getBoolean("debug.gallery.photo_page", false)

    /**
     * An Int stage value with a default of 0, not a Boolean. Callers receive whatever integer the
     * property holds.
     */
    @JvmField
    val DEBUG_GALLERY_CLOUD_SYNC_TRACK_LINK_STAGE =
        GallerySystemProperties.getInt("debug.gallery.cloud.sync.track.link.stage", 0)

    // 云相册路由跟踪日志
    @JvmField
    val DEBUG_GALLERY_CLOUD_SYNC_TRACK_LINK_LOG =
        GallerySystemProperties.getBoolean("debug.gallery.cloud.sync.track.link.log", false)

    @JvmField
    val DEBUG_GALLERY_CLOUD_SYNC_ALBUM_META_DATA_INVALID_TRACK =
        GallerySystemProperties.getBoolean("debug.gallery.cloud.sync.album.metadata.invalid.track", false)

    @JvmField
    val DEBUG_CLOUD_CONFIG =
        GallerySystemProperties.getBoolean("debug.cloud.config.data", false)

    /**
     * Each lazy(...) below takes an object used as its () -> T initializer. Kotlin's default lazy
     * is synchronized, so the initializer runs at most once even when several threads read it
     * first at the same time. The result is then kept for good. If the initializer throws, the
     * exception reaches the reader, and the next read tries again.
     */
    private val debugPhotoGesture = lazy(PhotoGestureProperty)

    /**
     * Declared Lazy<Int>, so the toInt() in DEBUG_SUPPORT_PHOTOTHUMBLINE returns the same number.
     */
    private val debugPhotoThumbLine: Lazy<Int> = lazy(PhotoThumbLine)

    private val debugPhotoSlideshow: Lazy<Boolean> = lazy(PhotoSlideshowProperty)

    private val debugAutoCrop: Lazy<Boolean> = lazy(AutoCropTest)

    /**
     * Public, mutable, and defaulting to true. DEBUG_REVERSE_AUTO_CROP reads and writes this very
     * field, so Java code that assigns it directly and Kotlin code that uses the property stay in
     * step.
     */
    @JvmField
    var debugReverseAutoCrop = GallerySystemProperties.getBoolean("debug.gallery.reverseautocrop.test", true)

    private val debugRealTimeAutoCrop: Lazy<Boolean> = lazy(RealTimeAutoCropProperty)

    // Photo display capability setting
    private val debugDisplay10Bit = lazy(Display10BitProperty)

    private val debugGifSynthesis = lazy(GifSupportSynthesis)

    private val debugBorderEditor = lazy(BorderSupport)

    private val debugGoogleCloud = lazy(GoogleCloud)

    // 0：走服务端异常状态，1：强制开启，-1：强制关闭
    private val debugGoogleCloudState = lazy(GoogleCloudState)

    //lns是否可用
    private val debugLns = lazy(LnsProperty)

    private val debugBrightenUniformity =
        lazy(BrightUniformity)

    private val debugCloudSyncPreventBackgroundDownload: Lazy<Boolean> =
        lazy(PreventBackgroundDownloadProperty)

    private val bitmapRequester = lazy(BitmapRequesterProperty)

    //高德网络请求日志打印
    private val debugNetType = lazy(NetType)

    //图库增亮功能
    private val debugGalleryBrighten = lazy(Brighten)

    @JvmField
    val DEBUG_PHOTO_SLOT = GallerySystemProperties.getBoolean("debug.gallery.photo.slot", false)

    @JvmField
    val DEBUG_TILE_DRAW = GallerySystemProperties.getBoolean("debug.gallery.tile.draw", false)

    /**
     * Defaults to -1 rather than 0. A caller comparing against -1 can therefore tell an unset
     * padding from an explicit zero.
     */
    @JvmField
    val DEBUG_TILE_PADDING = GallerySystemProperties.getInt("debug.gallery.tile.padding", -1)

    private val debugSearch = lazy(SearchProperty)

    /**
     * The value produced here can be null. DEBUG_MULTI_MODAL_MODEL_PATH maps that null to an empty
     * string.
     */
    private val debugMultiModalModelPath = lazy(MultiModalModelPath)

    @JvmField
    val DEBUG_SCAN = GallerySystemProperties.getBoolean("debug.gallery.scan", false)

    private val debugFirstPictureComplete: Lazy<Boolean> =
        lazy(FirstPictureCompleteProperty)

    private val debugTblPlayer: Lazy<Boolean> = lazy(TblPlayerDebug)

    /**
     * A plain Int read eagerly with a default of 0. Code comparing it against an API level sees 0
     * whenever the property is missing.
     */
    @JvmField
    val FIRST_API_LEVEL = GallerySystemProperties.getInt("ro.product.first_api_level", 0)

    // 0, 按正式的流程验证广播的处理结果回调, 1, 全部回调有效(用于验证广播的体验流程), 2 全部回调无效(用于验证异常流程),
    private val debugBroadcastBus = lazy(BroadcastBus)

    private val debugEnableIpu = lazy(EnableIpuProperty)

    private val debugFunctionVariable = lazy(FunctionVariable)

    private val debugPrivacyWatermark = lazy(PrivacyWatermarkSwitchProperty)

    private val debugSpringFestivalWatermark: Lazy<Boolean> =
        lazy(SpringFestivalWatermarkProperty)

    private val debugStreetWatermark = lazy(StreetWatermarkProperty)

    private val debugFrameWatermark = lazy(FrameWatermarkSwitch)

    private val debugSuperEncryption = lazy(SuperEncryptionSwitch)

    private val debugQuickPhotoDelete = lazy(QuickPhotoDeleteProperty)

    private val debugQuickPhotoPublic = lazy(QuickPhotoPublicProperty)

    private val debugGcloudForceFull = lazy(GCloudForceFull)

    /**
     * Declared Lazy<Int>, so the toInt() in BULK_INSERT_LOG_MAX_COUNT changes nothing.
     */
    private val bulkInsertLogMaxCount: Lazy<Int> =
        lazy(BulkInsertLogMaxCountProperty)

    private val debugCloudErrorMetadata: Lazy<Boolean> =
        lazy(CloudErrorMetadataProperty)

    private val debugMediaSyncForceMode =
        lazy(MediaSyncForceMode)

    private val debugCloudDisableMetadataBackup: Lazy<Boolean> =
        lazy(CloudDisableMetadataBackupProperty)

    private val debugDeviceAiEliminate =
        lazy(DeviceAiEliminateProperty)

    private val debugAiEliminate = lazy(AiEliminateProperty)

    private val debugAiUnit = lazy(AiUnitProperty)

    private val debugSecret = lazy(SecretProperty)

    private val debugRemoveEffect = lazy(RemoveEffectProperty)

    //------------------------ Image Quality Enhance ----------------------------
    private val debugImageQualityEnhance = lazy(ImageQualityEnhanceSwitchProperty)

    /**
     * The dump flag, the algorithm code and the specific code are separate lazy holders. Reading
     * one getter never starts the initializers of the others.
     */
    private val debugImageQualityEnhanceDumpBitmap = lazy(ImageQualityEnhanceDumpBitmapProperty)

    private val debugImageQualityEnhanceAlgoCode = lazy(ImageQualityEnhanceAlgoCodeProperty)

    private val imageQualityEnhanceAlgoSpecificCode = lazy(ImageQualityEnhanceSpecificAlgoCodeProperty)

    //------------------------ Interactive Segment ----------------------------
    private val debugInteractiveSegment = lazy(InteractiveSegmentProperty)

    private val debugDereflection = lazy(DereflectionProperty)

    private val debugDeblur = lazy(AiDeblurProperty)

    private val debugIntelliFuncRecommend = lazy(IntelliFuncRecommendProperty)

    // 针对(图库)LoadTask生命周期的监测间隔(单位: 毫秒)
    private val debugLoadTaskMonitorInterval: Lazy<Long> =
        lazy(LoadTaskMonitorIntervalProperty)

    private val debugCloudErrorProcess =
        lazy(CloudErrorProcessProperty)

    private val debugHighPerformanceBulkInsert =
        lazy(BulkInsertPerformanceProperty)

    /**
     * 是否开启 OCS 鉴权校验
     * true则关闭OCS鉴权校验
     * false则开启OCS鉴权校验
     */
    private val debugOcsAuth = lazy(OcsAuth)

    /**
     * Exposed as an Int through DEBUG_GROUP_PHOTO rather than as a Boolean, so values beyond on
     * and off pass through. The expression holder below is handled the same way.
     */
    private val debugPhotoPageGroupPhoto =
        lazy(PhotoPageGroupPhotoProperty)

    private val debugGroupPhotoExpression =
        lazy(GroupPhotoExpressionProperty)

    private val debugGroupPhotoStamp =
        lazy(GroupPhotoStampProperty)

    private val debugAihd: Lazy<Boolean> =
        lazy(AihdProperty)

    private val debugAihdV2: Lazy<Boolean> =
        lazy(AihdV2Property)

    //------------------------ Face Hd ----------------------------
    private val debugAiFaceHd = lazy(AiFaceHdSwitch)

    //------------------------ detector ----------------------------
    private val debugAiGraffiti = lazy(AiGraffiti)

    private val debugAihdAnimDisable =
        lazy(AihdAnimDisableProperty)

    private val debugAihdPage: Lazy<Boolean> =
        lazy(AihdPageProperty)

    /**
     * Exposed through toInt() as DEBUG_OLIVE_PHOTO, like the SDR-to-HDR and cover-frame enhancer
     * holders. Only the two dump-bitmap holders in this group are Booleans.
     */
    private val debugOlivePhoto = lazy(OliveSupport)

    private val debugOliveSdrToHdr = lazy(OliveSdrToHdrProperty)

    private val debugOlivePhotoCoverFrameEnhancer =
        lazy(OliveCoverFrameEnhancerSupport)

    private val debugOlivePhotoCoverFrameEnhancerDumpBitmap =
        lazy(OliveCoverFrameEnhancerDumpBitmap)

    private val debugOlivePhotoCoverFrameProXdrDumpBitmap =
        lazy(OliveCoverFrameProXdrDumpBitmap)

    private val debugAiEliminateBitmap =
        lazy(AiEliminateBitmapProperty)

    private val debugExifThumb = lazy(ExifThumbProperty)

    private val debugNetwork = lazy(NetworkDebugProperty)

    private val debugCloudSyncDownload =
        lazy(CloudSyncDownloadProperty)

    private val debugBreenoAssistantToast = lazy(BreenoToast)

    private val debugBigCacheModeLevel: Lazy<Int> =
        lazy(BigCacheModeLevel)

    private val debugItemAnimator =
        lazy(ItemAnimatorProperty)

    private val debugParametricProject = lazy(ParametricProjectProperty)

    private val debugEditingAbility = lazy(EditingAbilityProperty)

    private val debugMediaResolution = lazy(MediaResolutionProperty)

    private val debugIpuFilter = lazy(IpuFilterProperty)

    // Ai watermark master, int
    private val debugAiWatermarkMaster = lazy(AiWatermarkMasterSupport)

    // Ai watermark master, bool
    private val debugAiWatermarkMasterLogger = lazy(AiWatermarkLogger)

    // Ai watermark master, bool
    private val debugAiWatermarkMasterStyles = lazy(AiWatermarkStyles)

    private val debugPersonalFilter = lazy(PersonalFilterProperty)

    private val debugGooglePassScan = lazy(GooglePassScan)

    /**
     * 是否使能 GooglePassScan - 只能从服务端下发, 本地不做设置
     */
    private val debugGooglePassScanPlatformWhitelist =
        lazy(GooglePassScanWhitelist)

    private val debugForcePrintTrack = lazy(ForcePrintTrack)

    private val debugOliveVideoEditLog = lazy(OliveVideoEditLogProperty)

    private val debugDeferAllQuickVisible = lazy(DeferAllQuickVisibleProperty)

    private val debugIsLivePhotoSupportFilter =
        lazy(IsLivePhotoSupportFilterProperty)

    private val debugOliveEditTestModel = lazy(OliveEditTestModel)

    private val debugEnableMenuInflatePostpone: Lazy<Boolean> =
        lazy(EnableMenuInflatePostponeProperty)

    /**
     * 是不主线程拦截并上报堆栈
     */
    @JvmField
    val DEBUG_CHECK_MAIN_THREAD =
        GallerySystemProperties.getBoolean("debug.gallery.check.main.thread", false)

    /**
     * The first read of a getter like this runs its lazy initializer, and later reads return the
     * stored value. If the underlying setting changes afterwards, this object keeps returning the
     * first value.
     */
    @JvmStatic
    val DEBUG_SUPPORT_PHOTOTHUMBLINE: Int
        get() {
            return this.debugPhotoThumbLine.value.toInt()
        }

    @JvmStatic
    val DEBUG_PHOTO_GESTURE: Boolean
        get() {
            return this.debugPhotoGesture.value
        }

    @JvmStatic
    val DEBUG_PHOTO_SLIDESHOW: Boolean
        get() {
            return this.debugPhotoSlideshow.value
        }

    @JvmStatic
    val DEBUG_AUTO_CROP: Boolean
        get() {
            return this.debugAutoCrop.value
        }

    @JvmStatic
    val DEBUG_REAL_TIME_AUTO_CROP: Boolean
        get() {
            return this.debugRealTimeAutoCrop.value
        }

    // 自动裁剪支持逆向展示
    @JvmStatic
    var DEBUG_REVERSE_AUTO_CROP: Boolean
        get() {
            // Reads the eager field, not a Lazy holder, so it returns the current value, including
            // writes made after startup.
            return this.debugReverseAutoCrop
        }
        set(value) {
            // Writes straight through to debugReverseAutoCrop. There is no cached holder to
            // invalidate, so the next read under either name sees the change.
            this.debugReverseAutoCrop = value
        }

    //是否支持10bit显示
    @JvmStatic
    val DEBUG_DISPLAY_10BIT: Boolean
        get() {
            return this.debugDisplay10Bit.value
        }

    @JvmStatic
    val DEBUG_GIF_SYNTHESIS: Boolean
        get() {
            return this.debugGifSynthesis.value
        }

    @JvmStatic
    val DEBUG_BORDER_EDITOR: Boolean
        get() {
            return this.debugBorderEditor.value
        }

    //Google全家桶是否可用
    @JvmStatic
    val DEBUG_GOOGLE_CLOUD: Boolean
        get() {
            return this.debugGoogleCloud.value
        }

    @JvmStatic
    val DEBUG_GOOGLE_CLOUD_STATE: Int
        get() {
            // toInt() lets the holder's value type differ from the Int exposed here. The
            // documented states -1, 0 and 1 equal FEATURE_FORCE_DISABLE, FEATURE_DEFAULT_MODE and
            // FEATURE_FORCE_ENABLE.
            return this.debugGoogleCloudState.value.toInt()
        }

    //lns是否可用
    @JvmStatic
    val DEBUG_LNS: Boolean
        get() {
            return this.debugLns.value
        }

    //分布式保亮功能降级
    @JvmStatic
    val DEBUG_BRIGHTEN_UNIFORMITY: Boolean
        get() {
            return this.debugBrightenUniformity.value
        }

    //分布式禁止后台下载
    @JvmStatic
    val DEBUG_CLOUD_SYNC_PREVENT_BACKGROUND_DOWNLOAD: Boolean
        get() {
            return this.debugCloudSyncPreventBackgroundDownload.value
        }

    @JvmStatic
    val BITMAP_REQUESTER: Boolean
        get() {
            return this.bitmapRequester.value
        }

    //高德日志，临时开启后台打印，定位问题完成后需关闭
    @JvmStatic
    val DEBUG_NET_TYPE: Int
        get() {
            // Converted with toInt() like the other Int getters. The first value read is kept, so
            // turning this logging off later takes a new process.
            return this.debugNetType.value.toInt()
        }

    //增亮功能降级
    @JvmStatic
    val DEBUG_GALLERY_BRIGHTEN: Boolean
        get() {
            return this.debugGalleryBrighten.value
        }

    @JvmStatic
    val DEBUG_SEARCH: Boolean
        get() {
            return this.debugSearch.value
        }

    @JvmStatic
    val DEBUG_MULTI_MODAL_MODEL_PATH: String
        get() {
            // orEmpty() turns a null path into "", so callers never see null. An empty result
            // therefore stands both for no value and for an empty one.
            return this.debugMultiModalModelPath.value.orEmpty()
        }

    // 非首图直接展示, true | 禁用
    @JvmStatic
    val DEBUG_FIRST_PICTURE_COMPLETE: Boolean
        get() {
            return this.debugFirstPictureComplete.value
        }

    // TblPlayer方案
    @JvmStatic
    val DEBUG_TBL_PLAYER_DEBUG: Boolean
        get() {
            return this.debugTblPlayer.value
        }

    /**
     * 广播异常体验相关参数
     * 0, 按正式的流程验证广播的处理结果回调, 1, 全部回调有效(用于验证广播的体验流程), 2 全部回调无效(用于验证异常流程)
     */
    @JvmStatic
    val DEBUG_BROADCAST_BUS: Int
        get() {
            return this.debugBroadcastBus.value.toInt()
        }

    /**
     * 是否支持文管真本体能力
     */
    @JvmStatic
    val DEBUG_ENABLE_IPU: Boolean
        get() {
            return this.debugEnableIpu.value
        }

    @JvmStatic
    val DEBUG_FUNCTION_VARIABLE: Boolean
        get() {
            return this.debugFunctionVariable.value
        }

    @JvmStatic
    val DEBUG_PRIVACY_WATERMARK: Boolean
        get() {
            return this.debugPrivacyWatermark.value
        }

    @JvmStatic
    val DEBUG_SPRING_FESTIVAL_WATERMARK: Boolean
        get() {
            return this.debugSpringFestivalWatermark.value
        }

    @JvmStatic
    val DEBUG_STREET_WATERMARK: Boolean
        get() {
            return this.debugStreetWatermark.value
        }

    @JvmStatic
    val DEBUG_FRAME_WATERMARK: Boolean
        get() {
            return this.debugFrameWatermark.value
        }

    @JvmStatic
    val DEBUG_SUPER_ENCRYPTION: Boolean
        get() {
            return this.debugSuperEncryption.value
        }

    @JvmStatic
    val DEBUG_QUICK_PHOTO_DELETE: Boolean
        get() {
            return this.debugQuickPhotoDelete.value
        }

    @JvmStatic
    val DEBUG_QUICK_PHOTO_PUBLIC: Boolean
        get() {
            return this.debugQuickPhotoPublic.value
        }

    @JvmStatic
    val DEBUG_GCLOUD_FORCE_FULL: Boolean
        get() {
            return this.debugGcloudForceFull.value
        }

    @JvmStatic
    val BULK_INSERT_LOG_MAX_COUNT: Int
        get() {
            // An identity conversion, since bulkInsertLogMaxCount is declared Lazy<Int>.
            return this.bulkInsertLogMaxCount.value.toInt()
        }

    @JvmStatic
    val DEBUG_CLOUD_ERROR_METADATA: Boolean
        get() {
            return this.debugCloudErrorMetadata.value
        }

    @JvmStatic
    val DEBUG_MEDIA_SYNC_FORCE_MODE: Boolean
        get() {
            return this.debugMediaSyncForceMode.value
        }

    /**
     * 图库精，是否关闭分布式元数据+备份功
     */
    @JvmStatic
    val DEBUG_CLOUD_DISABLE_METADATA_BACKUP: Boolean
        get() {
            return this.debugCloudDisableMetadataBackup.value
        }

    @JvmStatic
    val DEBUG_DEVICE_AI_ELIMINATE: Int
        get() {
            // Exposed as an Int, not a Boolean, unlike DEBUG_AI_ELIMINATE just below. Its holder
            // is a separate lazy value, so the two can disagree.
            return this.debugDeviceAiEliminate.value.toInt()
        }

    @JvmStatic
    val DEBUG_AI_ELIMINATE: Boolean
        get() {
            return this.debugAiEliminate.value
        }

    val DEBUG_AIUNIT: Boolean
        get() {
            return this.debugAiUnit.value
        }

    val DEBUG_SECRET: Boolean
        get() {
            return this.debugSecret.value
        }

    val DEBUG_REMOVE_EFFECT: Boolean
        get() {
            return this.debugRemoveEffect.value
        }

    @JvmStatic
    val DEBUG_IMAGE_QUALITY_ENHANCE: Boolean
        get() {
            return this.debugImageQualityEnhance.value
        }

    @JvmStatic
    val DEBUG_IMAGE_QUALITY_ENHANCE_DUMP_BITMAP: Boolean
        get() {
            return this.debugImageQualityEnhanceDumpBitmap.value
        }

    @JvmStatic
    val DEBUG_IMAGE_QUALITY_ENHANCE_ALGO_CODE: Int
        get() {
            return this.debugImageQualityEnhanceAlgoCode.value.toInt()
        }

    @JvmStatic
    val DEBUG_IMAGE_QUALITY_ENHANCE_ALGO_SPECIFIC_CODE: Int
        get() {
            return this.imageQualityEnhanceAlgoSpecificCode.value.toInt()
        }

    @JvmStatic
    val DEBUG_INTERACTIVE_SEGMENT: Boolean
        get() {
            return this.debugInteractiveSegment.value
        }

    @JvmStatic
    val DEBUG_DEREFLECTION: Boolean
        get() {
            return this.debugDereflection.value
        }

    @JvmStatic
    val DEBUG_DEBLUR: Boolean
        get() {
            return this.debugDeblur.value
        }

    @JvmStatic
    val DEBUG_INTELLI_FUNC_RECOMMEND: Boolean
        get() {
            return this.debugIntelliFuncRecommend.value
        }

    @JvmStatic
    val DEBUG_LOAD_TASK_MONITOR_INTERVAL: Long
        get() {
            // Returned as-is, without toInt(), because the holder is declared Lazy<Long>.
            return this.debugLoadTaskMonitorInterval.value
        }

    /**
     * 是否进入异常eviseatch进入分支
     * 参数为 true 则进入, false则保留服务端下发策
     */
    @JvmStatic
    val DEBUG_CLOUD_ERROR_PROCESS: Boolean
        get() {
            return this.debugCloudErrorProcess.value
        }

    /**
     * 是否进入bulkInsert高性能策略，进入一次性入库模
     * 参数为 true 则进入, false则保持原模式
     */
    @JvmStatic
    val DEBUG_HIGH_PERFORMANCE_BULK_INSERT: Boolean
        get() {
            return this.debugHighPerformanceBulkInsert.value
        }

    @JvmStatic
    val DEBUG_OCS_AUTH: Boolean
        get() {
            return this.debugOcsAuth.value
        }

    @JvmStatic
    val DEBUG_GROUP_PHOTO: Int
        get() {
            // The Int from the holder comes through toInt() unchanged in meaning.
            // DEBUG_GROUP_PHOTO_STAMP beside it stays a Boolean.
            return this.debugPhotoPageGroupPhoto.value.toInt()
        }

    @JvmStatic
    val DEBUG_GROUP_PHOTO_EXPRESSION: Int
        get() {
            return this.debugGroupPhotoExpression.value.toInt()
        }

    @JvmStatic
    val DEBUG_GROUP_PHOTO_STAMP: Boolean
        get() {
            return this.debugGroupPhotoStamp.value
        }

    @JvmStatic
    val DEBUG_AIHD: Boolean
        get() {
            return this.debugAihd.value
        }

    @JvmStatic
    val DEBUG_AIHD_V2: Boolean
        get() {
            return this.debugAihdV2.value
        }

    @JvmStatic
    val DEBUG_AI_FACE_HD: Boolean
        get() {
            return this.debugAiFaceHd.value
        }

    @JvmStatic
    val DEBUG_AI_GRAFFITI: Boolean
        get() {
            return this.debugAiGraffiti.value
        }

    @JvmStatic
    val DEBUG_AIHD_ANIM_DISABLE: Boolean
        get() {
            return this.debugAihdAnimDisable.value
        }

    @JvmStatic
    val DEBUG_AIHD_PAGE: Boolean
        get() {
            return this.debugAihdPage.value
        }

    @JvmStatic
    val DEBUG_OLIVE_PHOTO: Int
        get() {
            return this.debugOlivePhoto.value.toInt()
        }

    val DEBUG_OLIVE_SDR_TO_HDR: Int
        get() {
            return this.debugOliveSdrToHdr.value.toInt()
        }

    @JvmStatic
    val DEBUG_OLIVE_PHOTO_COVER_FRAME_ENHANCER: Int
        get() {
            return this.debugOlivePhotoCoverFrameEnhancer.value.toInt()
        }

    @JvmStatic
    val DEBUG_OLIVE_PHOTO_COVER_FRAME_ENHANCER_DUMP_BITMAP: Boolean
        get() {
            return this.debugOlivePhotoCoverFrameEnhancerDumpBitmap.value
        }

    @JvmStatic
    val DEBUG_OLIVE_PHOTO_COVER_FRAME_PRO_XDR_DUMP_BITMAP: Boolean
        get() {
            return this.debugOlivePhotoCoverFrameProXdrDumpBitmap.value
        }

    @JvmStatic
    val DEBUG_AI_ELIMINATE_BITMAP: Boolean
        get() {
            return this.debugAiEliminateBitmap.value
        }

    val DEBUG_EXIF_THUMB: Boolean
        get() {
            return this.debugExifThumb.value
        }

    @JvmStatic
    val DEBUG_NETWORK: Boolean
        get() {
            return this.debugNetwork.value
        }

    val DEBUG_CLOUD_SYNC_DOWNLOAD: Boolean
        get() {
            return this.debugCloudSyncDownload.value
        }

    @JvmStatic
    val DEBUG_BREENO_ASSISTANT_TOAST: Boolean
        get() {
            return this.debugBreenoAssistantToast.value
        }

    val DEBUG_BIG_CACHE_MODE_LEVEL: Int
        get() {
            // An Int level, not a switch. The first value read is kept for the life of the
            // process.
            return this.debugBigCacheModeLevel.value.toInt()
        }

    /**
     * 是否开启 ItemAnimator
     */
    val DEBUG_ITEM_ANIMATOR: Boolean
        get() {
            return this.debugItemAnimator.value
        }

    val DEBUG_PARAMETRIC_PROJECT: Boolean
        get() {
            return this.debugParametricProject.value
        }

    @JvmStatic
    val DEBUG_EDITING_ABILITY: Boolean
        get() {
            return this.debugEditingAbility.value
        }

    @JvmStatic
    val DEBUG_MEDIA_RESOLUTION: Int
        get() {
            return this.debugMediaResolution.value.toInt()
        }

    @JvmStatic
    val DEBUG_IPU_FILTER: Boolean
        get() {
            return this.debugIpuFilter.value
        }

    @JvmStatic
    val DEBUG_AI_WATERMARK_MASTER: Int
        get() {
            return this.debugAiWatermarkMaster.value.toInt()
        }

    @JvmStatic
    val DEBUG_AI_WATERMARK_MASTER_LOGGER: Boolean
        get() {
            return this.debugAiWatermarkMasterLogger.value
        }

    @JvmStatic
    val DEBUG_AI_WATERMARK_MASTER_STYLES: Boolean
        get() {
            return this.debugAiWatermarkMasterStyles.value
        }

    @JvmStatic
    val DEBUG_PERSONAL_FILTER: Boolean
        get() {
            return this.debugPersonalFilter.value
        }

    @JvmStatic
    val DEBUG_GOOGLE_PASS_SCAN: Boolean
        get() {
            return this.debugGooglePassScan.value
        }

    /**
     * 是否使能 GooglePassScan - 只能从服务端下发, 本地不做设置
     */
    @JvmStatic
    val DEBUG_GOOGLE_PASS_SCAN_PLATFORM_WHITELIST: Boolean
        get() {
            // Reads only the whitelist holder. It is independent of DEBUG_GOOGLE_PASS_SCAN, and
            // each starts its own initializer on first read.
            return this.debugGooglePassScanPlatformWhitelist.value
        }

    @JvmStatic
    val DEBUG_FORCE_PRINT_TRACK: Boolean
        get() {
            return this.debugForcePrintTrack.value
        }

    @JvmStatic
    val DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG: Boolean
        get() {
            return this.debugOliveVideoEditLog.value
        }

    @JvmStatic
    val DEBUG_DEFER_ALL_QUICK_VISIBLE: Boolean
        get() {
            return this.debugDeferAllQuickVisible.value
        }

    @JvmStatic
    val DEBUG_IS_LIVE_PHOTO_SUPPORT_FILTER: Boolean
        get() {
            return this.debugIsLivePhotoSupportFilter.value
        }

    @JvmStatic
    val DEBUG_OLIVE_EDIT_TEST_MODEL: Boolean
        get() {
            return this.debugOliveEditTestModel.value
        }

    @JvmStatic
    val DEBUG_ENABLE_MENU_INFLATE_POSTPONE: Boolean
        get() {
            // Like the other lazy getters, this evaluates EnableMenuInflatePostponeProperty on
            // first access and reuses the result afterwards.
            return this.debugEnableMenuInflatePostpone.value
        }

    /**
     * Re-applies logging switches at runtime. It is the only code here that writes DEBUG after
     * initialization, and the eager fields and lazy holders are left as they are.
     */
    @JvmStatic
    fun refreshDebugSwitch() {
        // Only the integer 1 enables DEBUG. For example, log_switch_type 2 gives false, and a
        // missing or non-integer setting falls back to the default of 0, which also gives false.
        DEBUG = Settings.System.getInt(
            ContextGetter.context.contentResolver, "log_switch_type", 0) == 1
        // DEBUG is assigned before this line so the wrapper receives the refreshed value. This is
        // a copy of a Boolean, so later writes to DEBUG reach the wrapper only through another
        // refresh.
        OplusJankWrapper.DEBUG = DEBUG
        // DEV_ON and LOG_ALWAYS_ON are passed as currently held, with no property re-read. These
        // calls only re-apply whatever the fields contain at this moment.
        GLog.switchDev(DEV_ON)
        // Receives the DEBUG value just derived from log_switch_type, not the
        // persist.sys.assert.panic value read at initialization.
        GLog.switchLogkit(DEBUG)
        GLog.switchAlways(LOG_ALWAYS_ON)
        GLog.i("GProperty") { "success refresh DebugSwitch" }
    }

    /**
     * Only forwards to GLog.release. No switch or lazy holder in this object is reset, so values
     * read earlier stay cached.
     */
    @JvmStatic
    fun release() {
        GLog.release()
    }
}
