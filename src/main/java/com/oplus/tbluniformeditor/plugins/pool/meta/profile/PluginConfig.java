/*
 * Reads one plugin's XML config from assets into a PluginMeta. load runs loadLocked under mLock:
 * it opens the asset through DefaultLoader and parses it with XmlPullParser into a temporary
 * PluginMeta. It checks that result and only then copies it into the shared mMeta, so a failed
 * parse leaves the earlier result unchanged. Typed elements (string, int, long, float, double,
 * boolean) carry a name attribute and a text value; outside a parameter element they fill base
 * fields, and inside one they fill the current Parameter. For dynamic plugins, parameters instead
 * come from a static method called through reflection after parsing.
 */
package com.oplus.tbluniformeditor.plugins.pool.meta.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.common.ReflectUtils;
import com.oplus.tbluniformeditor.common.env.ContextHolder;
import com.oplus.tbluniformeditor.common.io.IOUtil;
import com.oplus.tbluniformeditor.plugins.pool.export.meta.IPluginMetaDelegate;
import com.oplus.tbluniformeditor.plugins.pool.meta.bean.PluginMeta;
import com.oplus.tbluniformeditor.plugins.pool.meta.loader.DefaultLoader;
import com.oplus.tbluniformeditor.plugins.pool.meta.loader.ILoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;

public class PluginConfig {
    private static final String TAG = LogTags.getPluginPoolTag(PluginConfig.class.getSimpleName());

    /**
     * Separator for list values: the text 2, 4,8 is split into the tokens 2, 4 and 8, and each is
     * trimmed before parsing.
     */
    private static final String DISCRETE_VALUE_SPLIT = ",";
    public static final String XML_TAG_STRING = "string";
    public static final String XML_TAG_INT = "int";
    public static final String XML_TAG_LONG = "long";
    public static final String XML_TAG_FLOAT = "float";
    public static final String XML_TAG_DOUBLE = "double";
    public static final String XML_TAG_BOOLEAN = "boolean";
    public static final String XML_TAG_PARAMETER = "parameter";
    public static final String XML_ATTR_NAME = "name";
    public static final String XML_ATTR_DEFAULT = "default";
    public static final String XML_ATTR_MIN = "min";
    public static final String XML_ATTR_MAX = "max";
    public static final String XML_ATTR_DISCRETE = "discrete";
    public static final String XML_ATTR_DISCRETE_ARRAY = "discrete_array";
    public static final String XML_ATTR_VERSION = "version";
    public static final String XML_ATTR_CREATOR = "creator";
    public static final String XML_ATTR_COPYRIGHT = "copyright";
    public static final String XML_ATTR_IDENTIFIER = "identifier";
    public static final String XML_ATTR_DYNAMIC = "dynamic";
    public static final String XML_ATTR_DYNAMIC_IDENTIFIER = "dynamic_identifier";
    public static final String XML_ATTR_DESCRIPTION = "description";
    public static final String XML_ATTR_HDR_SUPPORT = "hdr_support";
    public static final String XML_ATTR_HDR_SCHEME = "hdr_scheme";
    public static final String XML_ATTR_HDR_EDIT_SCHEME = "hdr_edit_scheme";
    public static final String XML_ATTR_TYPE = "type";
    public static final String XML_ATTR_EXTRAS = "extras";

    /**
     * plugin meta lock
     */
    private final Object mLock = new Object();

    /**
     * mMeta is final, so a load changes it through copy instead of replacing it, and getMeta
     * returns the same object before and after loads.
     */
    @GuardedBy("mLock")
    private final PluginMeta mMeta = new PluginMeta();

    /**
     * plugin default loader
     */
    private final ILoader mDefaultLoader = new DefaultLoader();

    /**
     * Asset path given at registration; it is checked for blank text only when loading.
     */
    private final String mConfigFilePath;

    /**
     * has load config file
     */
    @GuardedBy("mLock")
    private boolean mHasLoad;

    public PluginConfig(@NonNull String configFilePath) {
        mConfigFilePath = configFilePath;
        mHasLoad = false;
    }

    /**
     * get meta valid or not
     *
     * @param meta PluginMeta
     * @return true valid, false invalid
     */
    private boolean checkMeta(@NonNull PluginMeta meta) {
        // Every plugin needs an identifier and a name; a dynamic one also needs the dynamic
        // identifier, since loadDynamicParameter uses both identifiers for its reflective call.
        if (TextUtils.isEmpty(meta.getIdentifier())) {
            LogUtil.w(TAG, "meta identifier invalid");
            return false;
        }

        if (TextUtils.isEmpty(meta.getName())) {
            LogUtil.w(TAG, "meta name invalid");
            return false;
        }

        if (meta.getDynamic()) {
            if (TextUtils.isEmpty(meta.getDynamicIdentifier())) {
                LogUtil.w(TAG, "meta dynamic info invalid");
                return false;
            }
        }

        return true;
    }

    /**
     * get parameter valid or not
     *
     * @param parameter Parameter
     * @return true valid, false invalid
     */
    private boolean checkParam(IPluginMetaDelegate.Parameter<?> parameter) {
        if (parameter == null) {
            LogUtil.w(TAG, "parameter null");
            return false;
        }

        // A parameter without an identifier is dropped, without failing the whole load.
        if (TextUtils.isEmpty(parameter.getIdentifier())) {
            LogUtil.w(TAG, "parameter identifier invalid.");
            return false;
        }

        return true;
    }

    /**
     * load dynamic parameters by reflection
     *
     * @param meta PluginMeta
     */
    @SuppressWarnings("unchecked")
    private List<IPluginMetaDelegate.Parameter<?>> loadDynamicParameter(PluginMeta meta) {
        // Passes the identifier, the dynamic identifier, Context.class and the held Context to
        // ReflectUtils.callStaticMethod and casts the result unchecked; postProcessMeta then casts
        // each element.
        return (List<IPluginMetaDelegate.Parameter<?>>) ReflectUtils.callStaticMethod(meta.getIdentifier(),
                meta.getDynamicIdentifier(),
                Context.class,
                ContextHolder.INSTANCE.getContext());
    }

    /**
     * load Config Locked in mLock
     *
     * @param forceLoad true force load, false not force load
     * @return true load success, false load failed.
     */
    @WorkerThread
    private boolean loadLocked(boolean forceLoad) {
        synchronized (mLock) {
            boolean loadSuccessful = false;
            InputStream is = null;
            try {
                LogUtil.d(TAG, "Plugin loading force scheme: " + forceLoad);
                // Without force, a config parsed once is not read again and the call succeeds at
                // once.
                if (mHasLoad && !forceLoad) {
                    LogUtil.w(TAG, "Plugin asset: " + mConfigFilePath + " has already load.");
                    return true;
                }

                // validString rejects null, empty and whitespace-only paths.
                if (!validString(mConfigFilePath)) {
                    LogUtil.w(TAG, "Invalid config path.");
                    return false;
                }

                is = mDefaultLoader.load(mConfigFilePath);
                if (is == null) {
                    LogUtil.w(TAG, "Plugin config [ " + mConfigFilePath + " ] load failed.");
                    return false;
                }

                // Parsing fills a fresh object, so a failure partway through, by a false return or
                // an exception, never touches mMeta or mHasLoad; a failed forced reload keeps the
                // previous data.
                final PluginMeta pluginMetaTmp = new PluginMeta();
                loadSuccessful = parseConfig(is, pluginMetaTmp);

                if (!loadSuccessful) {
                    LogUtil.w(TAG, "Plugin config [ " + mConfigFilePath + " ] parse failed.");
                    return false;
                }

                // Set only after a complete parse and check have passed.
                mHasLoad = true;
                mMeta.copy(pluginMetaTmp);
                return loadSuccessful;
            } catch (Exception e) {
                // Parser errors end here, as do NumberFormatException from values such as version
                // 1.0 and ClassCastException from dynamic parameters; each makes load return
                // false.
                LogUtil.w(TAG, "Exception!!" + mConfigFilePath + " load failed.", e);
            } finally {
                // Runs on every exit from the try, including the early returns, so an opened
                // stream is closed.
                IOUtil.closeSafely(is);
            }
            return loadSuccessful;
        }
    }

    /**
     * Parse plugin config from xml type InputStream
     *
     * @param is       Plugin config InputStream
     * @param pluginMetaTmp PluginMeta
     * @return true parse success, false parse failed.
     */
    private boolean parseConfig(@NonNull InputStream is,
                                PluginMeta pluginMetaTmp) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        // nextTag advances from the document start to the root start tag, skipping whitespace;
        // other text before the root makes it throw.
        parser.nextTag();
        int eventType = parser.getEventType();
        PluginMeta.Parameter<?> param = null;

        String name;

        boolean inParamterTag = false;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();
            if (XmlPullParser.START_TAG == eventType) {
                switch (name.trim().toLowerCase()) {
                    case XML_TAG_STRING:
                    case XML_TAG_INT:
                    case XML_TAG_LONG:
                    case XML_TAG_FLOAT:
                    case XML_TAG_DOUBLE:
                    case XML_TAG_BOOLEAN:
                        // Each typed element holds one entry: its name attribute is the key and
                        // its text is the value, so a long element named version with text 3 gives
                        // key version and value 3.
                        String key = parser.getAttributeValue(null, XML_ATTR_NAME);
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the parser.next at the loop end moves past it; an element that
                        // contains child tags makes it throw.
                        String value = parser.nextText();
                        // Entries with a missing or blank key or value are ignored.
                        if (!validString(key) || !validString(value)) {
                            break;
                        }
                        if (!inParamterTag) {
                            parseMetaBaseInfo(name, key, value.trim(), pluginMetaTmp);
                            break;
                        }

                        // Skipped for dynamic plugins, whose parameters come from reflection in
                        // postProcessMeta; the flag is read as the document streams, so this
                        // applies only when the dynamic entry appears before the parameter
                        // elements.
                        if (pluginMetaTmp.getDynamic()) {
                            break;
                        }

                        parseMetaParameter(name, key, value.trim(), param);
                        break;
                    case XML_TAG_PARAMETER:
                        // Each parameter element starts a new Parameter, which the typed elements
                        // that follow then fill.
                        param = new PluginMeta.Parameter<>();
                        inParamterTag = true;
                        break;
                }
            } else if (XmlPullParser.END_TAG == eventType) {
                // At the end of a parameter element, the collected Parameter is added if it has an
                // identifier; for dynamic plugins it is discarded.
                if (name.trim().equalsIgnoreCase(XML_TAG_PARAMETER)) {
                    if (!pluginMetaTmp.getDynamic()) {
                        if (checkParam(param)) {
                            pluginMetaTmp.addParameter(param);
                        }
                    }
                }
            }
            eventType = parser.next();
        }

        // The meta is checked and completed only after the whole document has been read.
        return postProcessMeta(pluginMetaTmp);
    }

    private <T> ArrayList<T> parseDiscreteValue(@NonNull String tag, @NonNull String values) {
        // With tag int and values 2, 4,8 this returns Integers 2, 4 and 8; StringTokenizer skips
        // consecutive separators, so two commas in a row give no extra token.
        StringTokenizer st = new StringTokenizer(values, DISCRETE_VALUE_SPLIT);
        ArrayList<T> discreteValue = new ArrayList<>();
        while (st.hasMoreTokens()) {
            discreteValue.add(parseValue(tag, st.nextToken().trim()));
        }
        return discreteValue;
    }

    /**
     * 解析插件基础信息
     *
     * @param tag   tag
     * @param key   key
     * @param value value
     */
    private void parseMetaBaseInfo(String tag, String key, String value, PluginMeta pluginMetaTmp) {
        // Keys match case-sensitively, and unknown keys are ignored. version goes through
        // Long.parseLong, so non-numeric text throws and fails the load. The boolean keys become
        // true only for the text true, in any letter case.
        switch (key) {
            case XML_ATTR_VERSION:
                pluginMetaTmp.setVersion(Long.parseLong(value));
                break;
            case XML_ATTR_CREATOR:
                pluginMetaTmp.setCreator(value);
                break;
            case XML_ATTR_COPYRIGHT:
                pluginMetaTmp.setCopyright(value);
                break;
            case XML_ATTR_IDENTIFIER:
                pluginMetaTmp.setIdentifier(value);
                break;
            case XML_ATTR_DYNAMIC:
                pluginMetaTmp.setDynamic(Boolean.parseBoolean(value));
                break;
            case XML_ATTR_NAME:
                pluginMetaTmp.setName(value);
                break;
            case XML_ATTR_DYNAMIC_IDENTIFIER:
                pluginMetaTmp.setDynamicIdentifier(value);
                break;
            case XML_ATTR_DESCRIPTION:
                pluginMetaTmp.setDescription(value);
                break;
            case XML_ATTR_HDR_SUPPORT:
                pluginMetaTmp.setSupportHDR(Boolean.parseBoolean(value));
                break;
            case XML_ATTR_HDR_SCHEME:
                // The HDR scheme lists take their element type from the tag, so an int element
                // yields Integer entries.
                pluginMetaTmp.setHDRScheme(parseDiscreteValue(tag, value));
                break;
            case XML_ATTR_HDR_EDIT_SCHEME:
                pluginMetaTmp.setHDREditSchemes(parseDiscreteValue(tag, value));
                break;
            default:
        }
    }

    /**
     * 解析插件参数信息
     *
     * @param tag   tag
     * @param key   key
     * @param value value
     */
    private void parseMetaParameter(String tag, String key, String value,
                                    PluginMeta.Parameter<?> parameter) {
        // Unknown keys are ignored. default, min, max and discrete_array are typed by the
        // enclosing element's tag, so a float element with key max and text 1.5 sets a Float max
        // of 1.5.
        switch (key) {
            case XML_ATTR_TYPE:
                parameter.setType(value);
                break;
            case XML_ATTR_DISCRETE:
                parameter.setDiscrete(Boolean.parseBoolean(value));
                break;
            case XML_ATTR_DEFAULT:
                parameter.setDefault(parseValue(tag, value));
                break;
            case XML_ATTR_IDENTIFIER:
                parameter.setIdentifier(value);
                break;
            case XML_ATTR_DESCRIPTION:
                parameter.setDescription(value);
                break;
            case XML_ATTR_EXTRAS:
                parameter.setExtras(value);
                break;
            case XML_ATTR_MIN:
                parameter.setMin(parseValue(tag, value));
                break;
            case XML_ATTR_MAX:
                parameter.setMax(parseValue(tag, value));
                break;
            case XML_ATTR_DISCRETE_ARRAY:
                parameter.setDiscreteValues(parseDiscreteValue(tag, value));
                break;
            default:
        }
    }

    /**
     * parse value
     *
     * @param tag   XML tag
     * @param value XML value
     * @param <T>   value type
     * @return Target value
     */
    @SuppressWarnings("unchecked")
    private <T> T parseValue(@NonNull String tag, @NonNull String value) {
        T res = null;
        // Maps the tag to a boxed type. string keeps the text, numeric tags go through their
        // type's valueOf and throw on bad text, and boolean is true only for true in any case. Any
        // tag outside the six lowercase names gives null. The cast to T is unchecked and is not
        // verified here.
        switch (tag) {
            case XML_TAG_STRING:
                res = (T) value;
                break;
            case XML_TAG_INT:
                res = (T) Integer.valueOf(value);
                break;
            case XML_TAG_LONG:
                res = (T) Long.valueOf(value);
                break;
            case XML_TAG_FLOAT:
                res = (T) Float.valueOf(value);
                break;
            case XML_TAG_DOUBLE:
                res = (T) Double.valueOf(value);
                break;
            case XML_TAG_BOOLEAN:
                res = (T) Boolean.valueOf(value);
                break;
            default:
        }
        return res;
    }

    /**
     * after load meta data
     *
     * @return true success, false failed
     */
    private boolean postProcessMeta(PluginMeta pluginMetaTmp) {
        if (!checkMeta(pluginMetaTmp)) {
            LogUtil.w(TAG, "meta check failed!!");
            return false;
        }

        // 动态插件的参数通过反射获取
        if (pluginMetaTmp.getDynamic()) {
            // A dynamic plugin must supply at least one parameter; a null or empty list fails the
            // load.
            List<?> res = loadDynamicParameter(pluginMetaTmp);

            if (res == null || res.isEmpty()) {
                LogUtil.w(TAG, LogTextBuilderUtils.newLogBuilder("dynamic parameter get failed for plugin: ")
                        .append(pluginMetaTmp.getName())
                        .toString());
                return false;
            }

            for (Object o : res) {
                // An element that is not a Parameter throws here, and loadLocked's catch turns
                // that into a failed load.
                IPluginMetaDelegate.Parameter<?> param = (IPluginMetaDelegate.Parameter<?>) o;
                if (checkParam(param)) {
                    pluginMetaTmp.addParameter(param);
                }
            }
        }

        return true;
    }

    /**
     * String valid or not
     *
     * @param value String value
     * @return true valid, false invalid
     */
    private boolean validString(String value) {
        // The second check catches whitespace-only text: two spaces are not empty but trim to an
        // empty string.
        return !TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim());
    }

    /**
     * get plugin meta data
     *
     * @return PluginMeta
     */
    @NonNull
    public PluginMeta getMeta() {
        // The lock makes this wait for a load in progress; the returned object is the shared mMeta
        // itself.
        synchronized (mLock) {
            return mMeta;
        }
    }

    /**
     * default load (not force scheme)
     *
     * @return true load success, false load failed.
     */
    @WorkerThread
    public boolean load() {
        // Same as load(false).
        return loadLocked(false);
    }

    /**
     * load plugin meta data
     *
     * @param forceScheme  force load (true:force load,false:not force load)
     * @return true load success, false load failed.
     */
    @WorkerThread
    public boolean load(boolean forceScheme) {
        return loadLocked(forceScheme);
    }
}
