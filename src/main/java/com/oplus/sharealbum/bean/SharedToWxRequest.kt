/*
 * Request that serializes albumId under the key atlasId and gets a random uniqueId from the no-arg
 * base constructor.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * desc　　: 分享相册到微信的请求体
 */
@Keep
data class SharedToWxRequest(@SerializedName("atlasId") var albumId: String) :
    SharedAlbumRequest() {

    override fun toString(): String {
        return "SharedToWxRequest(albumId=$albumId)"
    }
}
