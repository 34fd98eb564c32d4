/*
 * Holds a codec's name and MIME type together with its list of filter details.
 */
package com.oplus.aiunit.vision

data class MediaCodecFilterInfo(val name: String, val mimeType: String, val filterList: List<MediaCodecFilterDetailInfo>)
