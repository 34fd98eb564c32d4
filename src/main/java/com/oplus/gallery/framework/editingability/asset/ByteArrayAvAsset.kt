/*
 * Wraps an in-memory byte array as a BYTEARRAY asset and reports the array's length as its RAM
 * usage.
 */
package com.oplus.gallery.framework.editingability.asset

import android.app.Application
import android.net.Uri

import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset

class ByteArrayAvAsset(application: Application, source: Uri, val bytes: ByteArray) : AvAsset(application, source, type = IAvAsset.AvAssetType.BYTEARRAY)
{
    override fun getRamUsage(): Int = bytes.size
}
