/*
 * Represents a TEXTURE asset that carries only an integer texture id alongside its source Uri.
 */
package com.oplus.gallery.framework.editingability.asset

import android.app.Application
import android.net.Uri

import com.oplus.gallery.framework.abilities.editing.asset.IAvAsset

class TextureAvAsset(application: Application, source: Uri, val textureId: Int) : AvAsset(application, source, type = IAvAsset.AvAssetType.TEXTURE)
