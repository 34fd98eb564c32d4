/*
 * Decodes an image from a content URI or a file path, sampling it down by a power of two when it
 * is much larger than the given bounds, and reports the factor used. readWithScaleSizeFromPath
 * turns the path into a URI. readWithScaleSizeFromUri opens a descriptor, reads only the bounds to
 * choose the sample size, decodes with that size and closes what it opened. The returned float is
 * 1 divided by the sample size, so callers can map coordinates on the decoded bitmap back to the
 * full image.
 */
package com.oplus.supertext.core.compressor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.util.Log
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

object BitmapReader {
    fun readWithScaleSizeFromUri(
        context: Context, targetUri: Uri,
        maxWidth: Int, maxHeight: Int
    ): Pair<Bitmap?, Float> {
        var bitmap: Bitmap? = null
        var imageWidth = 0
        var imageHeight = 0
        var fileDescriptor: FileDescriptor? = null
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        var fileInputStream: FileInputStream? = null
        try {
            // Any failure here is only logged and clears the descriptor, so the plain-file
            // fallback below can still try.
            parcelFileDescriptor = context.contentResolver.openFileDescriptor(targetUri, "r")
            if (parcelFileDescriptor != null) {
                fileDescriptor = parcelFileDescriptor.fileDescriptor
            }
        } catch (e: FileNotFoundException) {
            Log.d("SuperText.BitmapReader", "readWithScaleSizeFromUri exceptions occur when get getFD, e=$e")
            fileDescriptor = null
        } catch (e: Exception) {
            Log.d("SuperText.BitmapReader", "readWithScaleSizeFromUri exceptions occur when get getFD, e=$e")
            fileDescriptor = null
        }
        // fall back to opening the uri path as a plain file
        if (fileDescriptor == null) {
            val file = File(targetUri.path)
            // When no file exists at the URI path, the descriptor stays null and no bitmap is
            // decoded.
            if (file.exists()) {
                try {
                    fileInputStream = FileInputStream(file)
                    fileDescriptor = fileInputStream.fd
                } catch (e: FileNotFoundException) {
                    Log.d("SuperText.BitmapReader", "readWithScaleSizeFromUri exceptions occur when open file, e=$e")
                } catch (e: IOException) {
                    Log.d("SuperText.BitmapReader", "readWithScaleSizeFromUri exceptions occur when closing stream, e=$e")
                }
            }
        }

        // downsample images that are at least twice the target size
        var scaleSize = 1
        if (fileDescriptor != null) {
            val bitmapBounds = BitmapFactory.Options()
            bitmapBounds.inJustDecodeBounds = true
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bitmapBounds)
            imageWidth = bitmapBounds.outWidth
            imageHeight = bitmapBounds.outHeight
            // Width decides first, and height is checked only when width gave 1. Example with
            // maxWidth 1088: width 4352 gives 4, width 2500 gives 2, and width 2000 gives 1 and
            // moves on to the height check.
            if (imageWidth >= 4 * maxWidth) {
                scaleSize = 4
            } else if (imageWidth >= 2 * maxWidth) {
                scaleSize = 2
            }

            if (scaleSize == 1) {
                if (imageHeight >= 4 * maxHeight) {
                    scaleSize = 4
                } else if (imageHeight >= 2 * maxHeight) {
                    scaleSize = 2
                }
            }
        }

        // read bitmap
        if (fileDescriptor != null) {
            val scaleOption = BitmapFactory.Options()
            scaleOption.inJustDecodeBounds = false
            scaleOption.inSampleSize = scaleSize
            // Decoding can still return null for unreadable data, and the pair then carries a null
            // bitmap together with the chosen scale.
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, scaleOption)
        }
        try {
            // close file Descriptor
            parcelFileDescriptor?.close()
            // close Stream
            fileInputStream?.close()
        } catch (e: IOException) {
            Log.d("SuperText.BitmapReader", "readWithScaleSizeFromUri exceptions occur when closing, e=$e")
        }
        // When no descriptor could be opened, the scale is 1 and the bitmap is null.
        return Pair(bitmap, 1f / scaleSize)
    }

    fun readWithScaleSizeFromPath(
        context: Context, path: String,
        maxWidth: Int, maxHeight: Int
    ): Pair<Bitmap?, Float>? {
        // An empty path, or a non-content path whose file does not exist, returns null rather than
        // a pair. Callers must handle that as well as a null bitmap inside the pair.
        if (TextUtils.isEmpty(path)) {
            return null
        }
        var result: Pair<Bitmap?, Float>? = null
        // Any path starting with "content" is parsed as a URI. Everything else is treated as a
        // file path and converted with Uri.fromFile.
        if (path.startsWith("content")) {
            val contentUri = Uri.parse(path)
            result = readWithScaleSizeFromUri(context, contentUri, maxWidth, maxHeight)
        } else {
            val imgFile = File(path)
            if (imgFile.exists()) {
                val contentUri = Uri.fromFile(imgFile)
                result = readWithScaleSizeFromUri(context, contentUri, maxWidth, maxHeight)
            }
        }
        return result
    }
}
