/*
 * Builds the header map sent with AI repair requests to the cloud service. Key holds the header
 * names. Values reads the app package name and the device's product, OTA, ROM and OS strings into
 * static fields once, when that class is initialized. buildHeaders copies those cached values
 * under their header names, adds a fresh random request id, then calls the privacy helper before
 * returning. Each call returns a new map, so callers can modify it freely.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud;

import com.oplus.gallery.foundation.database.helper.PrivacyPersonalInfoTableHelper;
import com.oplus.gallery.foundation.util.ext.MapExtKt;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class AIRepairHeader {
    @NotNull
    public static final AIRepairHeader INSTANCE = new AIRepairHeader();

    @NotNull
    public final Map<String, String> buildHeaders() {
        // LinkedHashMap keeps the headers in the order they are added here.
        Map<String, String> map = new LinkedHashMap<>();
        MapExtKt.putIfNotNullOrEmpty(map, Key.APP_ID, Values.INSTANCE.getPROP_APP_ID());
        MapExtKt.putIfNotNullOrEmpty(map, Key.MODEL, Values.INSTANCE.getPROP_OPLUS_MODEL());
        MapExtKt.putIfNotNullOrEmpty(map, Key.OTA_VERSION, Values.INSTANCE.getPROP_OPLUS_OTA_VERSION());
        MapExtKt.putIfNotNullOrEmpty(map, Key.ROM_VERSION, Values.INSTANCE.getPROP_OPLUS_ROM_VERSION());
        MapExtKt.putIfNotNullOrEmpty(map, Key.OPLUS_OS_VERSION, Values.INSTANCE.getPROP_OPLUS_OS_VERSION());
        // Always set, unlike the cached values above, with a new random UUID on every call; two
        // builds never reuse a request id.
        map.put(Key.REQUEST_ID, UUID.randomUUID().toString());

        // Runs once per call, after the map is filled and before it is returned.
        PrivacyPersonalInfoTableHelper.insertAIRepairBuildHeadersData();
        return map;
    }

    /**
     * Header names as sent to the server. TIMESTAMP, BEGIN_TIME, END_TIME and STD_ID are not set
     * by buildHeaders.
     */
    public static final class Key {
        @NotNull
        public static final String APP_ID = "OCLOUD_APPID";
        @NotNull
        public static final String TIMESTAMP = "OCLOUD_TIMESTAMP";
        @NotNull
        public static final String BEGIN_TIME = "OCLOUD-HANDLE-BEGIN-TIME";
        @NotNull
        public static final String END_TIME = "OCLOUD-HANDLE-END-TIME";
        @NotNull
        public static final String MODEL = "OCLOUD_MODEL";
        @NotNull
        public static final String OTA_VERSION = "OCLOUD_OTA_VERSION";
        @NotNull
        public static final String ROM_VERSION = "OCLOUD_ROM_VERSION";
        /**
         * The constant is OPLUS_OS_VERSION, but the header the server receives is named
         * OCLOUD_VALBEREN.
         */
        @NotNull
        public static final String OPLUS_OS_VERSION = "OCLOUD_VALBEREN";
        @NotNull
        public static final String STD_ID = "OCLOUD_OPENID";
        @NotNull
        public static final String REQUEST_ID = "OCLOUD_REQUESTID";
        @NotNull
        public static final Key INSTANCE = new Key();
    }

    /**
     * All fields are static and computed when the class is first loaded, so the values are fixed
     * for the process. ContextGetter must already hold a context at that point, or class
     * initialization fails.
     */
    public static final class Values {
        @NotNull
        public static final Values INSTANCE = new Values();
        public static final String appPackageName = ContextGetter.INSTANCE.getContext().getPackageName();
        @NotNull
        public static final String productName = FeatureUtils.getProductName();
        @NotNull
        public static final String otaVersion = FeatureUtils.getOtaVersion();
        @NotNull
        public static final String romVersion = FeatureUtils.getRomVersion();
        @NotNull
        public static final String osVersion = FeatureUtils.getOsVersion();

        /**
         * Each getter returns a cached field and does no fresh lookup.
         */
        public final String getPROP_APP_ID() {
            return appPackageName;
        }

        @NotNull
        public final String getPROP_OPLUS_MODEL() {
            return productName;
        }

        @NotNull
        public final String getPROP_OPLUS_OS_VERSION() {
            return osVersion;
        }

        @NotNull
        public final String getPROP_OPLUS_OTA_VERSION() {
            return otaVersion;
        }

        @NotNull
        public final String getPROP_OPLUS_ROM_VERSION() {
            return romVersion;
        }
    }
}
