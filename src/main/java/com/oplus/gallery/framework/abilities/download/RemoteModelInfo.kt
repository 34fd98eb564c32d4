package com.oplus.gallery.framework.abilities.download

/**
 * Remote Model Info.
 * @param name model name
 * @param version model version
 * @param zipMd5 model zip md5
 * @param downloadUrl model download url
 */
public data class RemoteModelInfo(
    val name: String,
    var version: Int = -1,
    var zipMd5: String? = null,
    var downloadUrl: String? = null,
)
