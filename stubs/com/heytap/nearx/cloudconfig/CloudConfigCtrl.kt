// Stand-in for the cloud config SDK's controller. Config services are interfaces whose methods
// return Observable<Entity> or Observable<List<Entity>>; create() answers them from the config rows
// kept in SharedPreferences (one JSON array of {"column index": "value"} rows per config code,
// columns mapped by @FieldIndex). checkUpdate() asks the config server at the AreaHost address
// (a setting that points at this machine) with GET <host>/config/<productId>?version=<n>; a
// reply {"version": n, "configs": {"<code>": [{"1": "..."}]}} is stored and handed to the
// subscribers. Without a server nothing is fetched and only stored configs are served.
package com.heytap.nearx.cloudconfig

import android.content.Context
import android.content.SharedPreferences
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.anotation.FieldIndex
import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.api.ConfigParser
import com.heytap.nearx.cloudconfig.api.ExceptionProcessor
import com.heytap.nearx.cloudconfig.api.StatisticHandler
import com.heytap.nearx.cloudconfig.basekit.sp.SPUtils
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.net.ICloudHttpClient
import com.heytap.nearx.net.IRequest
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

class CloudConfigCtrl private constructor(
    val context: Context,
    val productId: String,
    private val areaHost: AreaHost,
    val env: Env,
    val logger: Logger,
    val buildInfo: ApkBuildInfo,
    private val statisticHandler: StatisticHandler?,
    private val sampleRatio: Int,
    private val exceptionHandler: ExceptionProcessor?,
    private val httpClient: ICloudHttpClient,
    private val parsers: List<Pair<ConfigParser, List<Class<*>>>>
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("cloud_config_$productId", Context.MODE_PRIVATE)
    private val subjects = ConcurrentHashMap<String, MutableList<(JSONArray) -> Unit>>()
    private val services = ConcurrentHashMap<Class<*>, Any>()
    private val checking = AtomicBoolean(false)

    init {
        SPUtils.init(context)
    }

    /** The product id and the config version stored for it (0 before the first update). */
    fun productVersion(): Pair<String, Int> = Pair(productId, prefs.getInt(KEY_VERSION, 0))

    /** A newer version named by the server starts an update check. */
    fun notifyProductUpdated(version: Int) {
        if (version > productVersion().second) checkUpdate()
    }

    /** Serves the stored configs to every subscriber again (run once the host is started). */
    fun a() {
        subjects.keys.forEach { code -> dispatch(code, rows(code)) }
    }

    /** Starts one update check in the background; false while one is running. */
    fun checkUpdate(): Boolean {
        if (!checking.compareAndSet(false, true)) return false
        Scheduler.io().execute {
            try {
                fetch()
            } catch (e: Exception) {
                logger.w(TAG, "config update of $productId failed: ${e.message}")
                exceptionHandler?.onUnexpectedException("checkUpdate", e)
            } finally {
                checking.set(false)
            }
        }
        return true
    }

    private fun fetch() {
        val host = areaHost.getHost(env, buildInfo.region)
        val request = IRequest.Builder()
            .url("$host/config/$productId")
            .addParam("version", productVersion().second.toString())
            .addParam("channel", buildInfo.channelId)
            .addParam("build", buildInfo.builderNum)
            .build()
        val response = httpClient.sendRequest(request)
        if (!response.isSuccess) {
            logger.w(TAG, "config server answered ${response.code} for $productId")
            return
        }
        val json = JSONObject(response.bodyText().orEmpty())
        val configs = json.optJSONObject("configs") ?: JSONObject()
        val editor = prefs.edit().putInt(KEY_VERSION, json.optInt("version", productVersion().second))
        val codes = configs.keys().asSequence().toList()
        codes.forEach { editor.putString(KEY_CONFIG + it, configs.optJSONArray(it)?.toString() ?: "[]") }
        editor.apply()
        codes.forEach { dispatch(it, configs.optJSONArray(it) ?: JSONArray()) }
        statisticHandler?.takeIf { sampleRatio > 0 }?.recordCustomEvent(
            context, STAT_APP_ID, "10000", "10001", mapOf("product_id" to productId, "configs" to codes.size.toString())
        )
    }

    private fun rows(code: String): JSONArray = JSONArray(prefs.getString(KEY_CONFIG + code, "[]"))

    private fun dispatch(code: String, rows: JSONArray) {
        subjects[code]?.forEach { it(rows) }
    }

    private fun configCode(service: Class<*>): String =
        parsers.firstOrNull { service in it.second }?.first?.configInfo(service)?.first
            ?: parsers.firstNotNullOfOrNull { it.first.configInfo(service).first.takeIf { c -> c.isNotEmpty() } }
            ?: service.simpleName

    /** A config service: each method's Observable serves the rows of the service's config code. */
    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>): T = services.getOrPut(service) {
        val code = configCode(service)
        val observables = ConcurrentHashMap<String, Observable<Any?>>()
        Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { proxy, method, args ->
            when (method.name) {
                "toString" -> "CloudConfigService($code)"
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.firstOrNull()
                else -> observables.getOrPut(method.name) { observe(code, method.genericReturnType) }
            }
        }
    } as T

    private fun observe(code: String, returnType: java.lang.reflect.Type): Observable<Any?> {
        val element = (returnType as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
        val subject = Observable.Subject<Any?>()
        val convert: (JSONArray) -> Any? = when {
            element is ParameterizedType && List::class.java.isAssignableFrom(element.rawType as Class<*>) -> {
                val arg = element.actualTypeArguments[0]
                val entity = (arg as? Class<*>)
                    ?: ((arg as? java.lang.reflect.WildcardType)?.upperBounds?.firstOrNull() as? Class<*>)
                    ?: Any::class.java
                val toList: (JSONArray) -> Any? = { rows -> (0 until rows.length()).mapNotNull { toEntity(rows.optJSONObject(it), entity) } }
                toList
            }
            element is Class<*> -> {
                val toOne: (JSONArray) -> Any? = { rows -> if (rows.length() == 0) null else toEntity(rows.optJSONObject(0), element) }
                toOne
            }
            else -> {
                val raw: (JSONArray) -> Any? = { rows -> rows }
                raw
            }
        }
        val listener: (JSONArray) -> Unit = { rows -> convert(rows)?.let { subject.emit(it) } }
        subjects.getOrPut(code) { java.util.concurrent.CopyOnWriteArrayList() }.add(listener)
        Scheduler.io().execute { listener(rows(code)) }
        return subject.observable()
    }

    private fun toEntity(row: JSONObject?, type: Class<*>): Any? {
        row ?: return null
        return try {
            val instance = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            for (field in type.declaredFields) {
                val index = field.getAnnotation(FieldIndex::class.java)?.index ?: continue
                val text = row.optString(index.toString(), null) ?: continue
                field.isAccessible = true
                field.set(instance, convert(text, field.type) ?: continue)
            }
            instance
        } catch (e: ReflectiveOperationException) {
            logger.w(TAG, "config row for ${type.name} not mapped: ${e.message}")
            null
        }
    }

    private fun convert(text: String, type: Class<*>): Any? = when (type) {
        String::class.java -> text
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> text.toIntOrNull()
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> text.toLongOrNull()
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> text.toBoolean()
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> text.toDoubleOrNull()
        Float::class.javaPrimitiveType, Float::class.javaObjectType -> text.toFloatOrNull()
        else -> null
    }

    class Builder {
        private var productId = ""
        private var areaHost: AreaHost = DynamicAreaHost()
        private var env = Env.RELEASE
        private var logLevel = LogLevel.LEVEL_WARNING
        private var buildInfo = ApkBuildInfo()
        private var statisticHandler: StatisticHandler? = null
        private var sampleRatio = 0
        private var exceptionHandler: ExceptionProcessor? = null
        private var httpClient: ICloudHttpClient = ICloudHttpClient.DEFAULT
        private val parsers = mutableListOf<Pair<ConfigParser, List<Class<*>>>>()

        fun productId(productId: String) = apply { this.productId = productId }
        fun areaHost(areaHost: AreaHost) = apply { this.areaHost = areaHost }
        fun apiEnv(env: Env) = apply { this.env = env }
        fun logLevel(logLevel: LogLevel) = apply { this.logLevel = logLevel }
        fun setBuildInfo(buildInfo: ApkBuildInfo) = apply { this.buildInfo = buildInfo }
        fun statisticHandler(handler: StatisticHandler?, sampleRatio: Int) = apply {
            this.statisticHandler = handler
            this.sampleRatio = sampleRatio
        }
        fun exceptionHandler(handler: ExceptionProcessor?) = apply { this.exceptionHandler = handler }
        fun setHttpClient(client: ICloudHttpClient) = apply { this.httpClient = client }
        fun defaultConfigs(parser: ConfigParser, vararg services: Class<*>) = apply {
            parsers.add(Pair(parser, services.toList()))
        }

        fun build(context: Context): CloudConfigCtrl = CloudConfigCtrl(
            context.applicationContext ?: context, productId, areaHost, env,
            Logger(logLevel), buildInfo, statisticHandler, sampleRatio, exceptionHandler, httpClient, parsers.toList()
        )
    }

    companion object {
        private const val TAG = "CloudConfigCtrl"
        private const val KEY_VERSION = "product_version"
        private const val KEY_CONFIG = "config_"
        private const val STAT_APP_ID = 20214
    }
}
