/*
 * Writes a fixed parameter list into the file at a given Uri through the application's
 * IParameterizeAbility. The list has two records, a transform record with mirror and a 4:3 ratio,
 * and an adjust record with fixed slider values. The writer reports zero tag flags and zero
 * storage space, and prepare always succeeds, so nothing has to happen before writeExtendData. The
 * write result is passed straight back to the caller.
 */
package com.oplus.gallery.pictureeditorpage.app.parameter

import android.content.Context
import android.net.Uri

import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.framework.abilities.parameterization.IParameterizeAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.frame.task.IExtendDataWriter

/**
 * Writes a fixed set of editing parameters into the given file.
 */
class ParameterExtendDataWriter(private val context: Context) : IExtendDataWriter {
    /**
     * Zero means no extra-data tag flags are reported for this writer.
     */
    override fun getExtendDataTagFlags(): Int {
        return 0
    }

    /**
     * Reports that no extra storage space needs to be reserved before writing.
     */
    override fun getNeedStorageSpace(): Int {
        return 0
    }

    override fun prepare(): Boolean {
        return true
    }

    /**
     * Returns the writer's own result. It returns false when the application context is not a
     * GalleryApplication or when no IParameterizeAbility is available.
     */
    override fun writeExtendData(fileUri: Uri): Boolean {
        // The ability lookup lives on GalleryApplication, so the application context is checked
        // and not the given context.
        context.applicationContext.let {
            return if (it is GalleryApplication) {
                // use closes the ability once the write finishes, even if the write throws. The
                // file is opened for read and write, and the JSON is passed as a raw string with
                // its indentation included.
                it.getAppAbility(IParameterizeAbility::class.java)?.use { iParameterize ->
                    iParameterize.newParameterOperator(
                        fileUri,
                        OpenFileMode.MODE_READ_AND_WRITE
                    ).writeParameter(
                        """
            [
                {
                    "cmd": "transform",
                    "operatingQueue": [
                        {
                            "cmd": "transform",
                            "arguments": {
                                "mirror": true,
                                "ratio": "4:3",
                                "version": 0
                            }
                        }
                    ],
                    "isParametric": "true"
                },
                {
                    "cmd": "adjust",
                    "operatingQueue": [
                        {
                            "cmd": "adjust",
                            "arguments": {
                                "autoEnchance": 10,
                                "exposure": 20,
                                "contrast": 30,
                                "temperature": 40,
                                "highlights": 50,
                                "vibrance": 60,
                                "gamma": 70,
                                "shadows": 80,
                                "tint": 90,
                                "sharpen": 90,
                                "clarity": 90,
                                "vignetteAmount": 90,
                                "version": 0
                            }
                        }
                    ],
                    "isParametric": "true"
                }
            ]
        """, ""
                    )
                } ?: false
            } else {
                false
            }
        }
    }
}
