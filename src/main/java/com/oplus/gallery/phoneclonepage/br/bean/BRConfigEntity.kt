package com.oplus.gallery.phoneclonepage.br.bean

import com.google.gson.annotations.SerializedName

/**
 * 配置项
 */

data class BRConfigEntity(

    /**
     * componentVersion 组件版本
     */
    @SerializedName("component_version")
    val componentVersion: Int,
)
