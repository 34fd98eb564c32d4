/*
 * Shared names and values used between the SDK and the remote service: bundle keys, method and
 * service names, provider authorities and version numbers.
 */
package com.oplus.dmp.sdk;

import androidx.annotation.Keep;

/**
 * 业务自身常量
 */
@Keep
public class BusinessConstants {

    /**
     * Suffixes that SdkContext.getAuthority appends to the host package name. The dictionary-file
     * suffix names the FileProvider authority that updateRemoteDict uses to build shareable URIs.
     */
    public static final String PROVIDER_SUFFIX_RESOURCE = ".search.DataProvider";
    public static final String PROVIDER_SUFFIX_DICT_FILE = ".custom.DictProvider";
    public static final String DMP_PACKAGE = "com.oplus.dmp";

    public static final String PARAM_ARG = "arg";
    public static final String PARAM_RESULT = "result";
    public static final String PARAM_EXTRAS = "extras";
    public static final String PARAM_CODE = "code";
    public static final String PARAM_MESSAGE = "message";
    public static final String PARAM_VERSIONS = "versions";
    public static final String PARAM_RESOURCE = "resource";
    public static final String METHOD_INDEXING = "indexing";
    public static final String METHOD_CHECK_VERSION = "checkVersion";
    public static final String METHOD_PROCESS_REMOTE_DICT = "processRemoteDict";
    public static final String CALLING_PACKAGE_KEY = "callingPackage";
    public static final String API_VERSION_KEY = "apiVersion";
    /**
     * Keys of the string lists read from the remote update result bundle; both lists are merged
     * into the list of failed dictionaries.
     */
    public static final String FAILED_UPDATE_DICTS_KEY = "failedUpdateDicts";
    public static final String FAILED_COPY_DICTS_KEY = "failedCopyDicts";
    public static final String SERVICE_MAIN = "main";
    public static final String SERVICE_INDEX = "index";
    public static final String SERVICE_ANALYZE = "analyze";
    public static final String SERVICE_SEARCH = "search";

    public static final String SEARCH_PROVIDER_AUTH = "com.oplus.dmp.search";
    public static final String INDEX_PROVIDER_AUTH = "com.oplus.dmp.index";
    public static final String BUSINESS_PROVIDER_AUTH = "com.oplus.dmp.server";

    public static final int MAX_RESULT_VALUE = 200_000;

    public static final int VERSION_1 = 1;
    /**
     * Marks that no remote version matched; the availability checks treat any larger value as a
     * matched version.
     */
    public static final int VERSION_INVALID = -1;
}
