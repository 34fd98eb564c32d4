package com.oplus.gallery.photoeditor.editingvvm.filter

import com.google.gson.annotations.SerializedName

/**
 * 滤镜参数extras中携带的额外信息，记录filterName与MasterType
 */
internal data class IpuExtraInfo(
    @SerializedName("mFilterName") var mFilterName: String = "",
    @SerializedName("mMasterType") var mMasterType: Int = 0
)
