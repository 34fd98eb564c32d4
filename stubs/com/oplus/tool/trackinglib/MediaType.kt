// Stand-in for the file-operation tracking library's media type: the kinds of file that its
// OpTrackerItem counts (none = a file of no known type, counted only in allCount).
package com.oplus.tool.trackinglib

enum class MediaType {
    MEDIA_TYPE_NONE,
    MEDIA_TYPE_IMAGE,
    MEDIA_TYPE_AUDIO,
    MEDIA_TYPE_VIDEO,
}
