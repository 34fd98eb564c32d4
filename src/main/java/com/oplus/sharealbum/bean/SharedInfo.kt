/*
 * Groups two pre-serialized strings, one for IO data and one for sharing-space data, with a fixed
 * version tag. The nested IOData and SpaceData classes hold the matching structured group and user
 * identifiers.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep

@Keep
data class SharedInfo(                      //将与分享相关的一些数据固化为字符串集合标识
    val ioData: String,              //与IO相关
    val spaceData: String            //与共享相关
) {
    /**
     * Because version is declared in the body, it is left out of equals, hashCode, copy and the
     * custom toString.
     */
    val version: String = "CK1"      //分享信息版本

    override fun toString(): String {
        return "SharedInfo(ioData=$ioData, spaceData=$spaceData)"
    }

    @Keep
    data class IOData(
        val groupId: String,
        val sysRecordId: String?,
        val ownerUserId: String
    ) {
        override fun toString(): String {
            return "IOData(groupId=$groupId, sysRecordId=$sysRecordId, ownerUserId=$ownerUserId)"
        }
    }

    @Keep
    data class SpaceData(
        val groupUserId: String,
        val groupId: String
    ) {
        override fun toString(): String {
            return "SpaceData(groupUserId=$groupUserId, groupId=$groupId)"
        }
    }
}
