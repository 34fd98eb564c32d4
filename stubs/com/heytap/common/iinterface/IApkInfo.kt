// Stand-in for the network SDK's app/device description service (implemented by ApkInfo).
package com.heytap.common.iinterface

interface IApkInfo {
    fun androidVersion(): Int
    fun appVersion(): String
    fun brand(): String
    fun model(): String
    fun packageName(): String
    fun romVersion(): String
    fun versionCode(): Int
}
