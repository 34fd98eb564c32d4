package com.oplus.gallery.framework.editingability.asset

import android.net.Uri

import com.oplus.gallery.standard_lib.file.File

internal object AvAssetUriCreator {

    fun createBitmapUri(key: String): Uri {
        val avAssetBuilder = Uri.Builder().scheme("cache").authority("editor").path("bitmap")
        avAssetBuilder.appendPath(key)
        val appendPath = avAssetBuilder.appendPath(System.currentTimeMillis().toString())
        return appendPath.build()
    }

    fun createBytesUri(bytes: ByteArray): Uri {
        val avAssetBuilder = Uri.Builder().scheme("cache").authority("editor").path("bytes")
        // Array hashCode is based on the array instance, not its contents: the same array gives
        // the same Uri, while an equal copy usually gives a different one.
        val appendPath = avAssetBuilder.appendPath(bytes.hashCode().toString())
        return appendPath.build()
    }

    fun createFileUri(filePath: String): Uri {
        val fromFile = Uri.fromFile(File(filePath).file)
        return fromFile
    }

    fun createTextureUri(textureId: Int): Uri {
        val avAssetBuilder = Uri.Builder().scheme("cache").authority("editor").path("texture")
        val appendPath = avAssetBuilder.appendPath(textureId.toString())
        return appendPath.build()
    }
}
