package com.oplus.gallery.standard_lib.app

import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * The app's fixed folders, rotation rules and permission names.
 */
object AppConstants {

    object Path {
        /** The marker file that hides a folder from media scanners. */
        @JvmStatic
        val PATH_NO_MEDIA: String = ".nomedia"

        /** Under a storage root: where HEIF images converted to JPEG are cached. */
        @JvmStatic
        val PATH_CONVERT_HEIF_DIR: String = "/Pictures/.Gallery/HeifConvert/"

        /** Under a storage root: where images prepared for a privacy-safe share are cached. */
        @JvmStatic
        val PATH_CONVERT_SECURITY_DIR: String = "/Pictures/.Gallery/SecurityShare/"

        /** Where PDFs made from photos are saved, by region. */
        @JvmStatic
        val PATH_CN_PDF_SAVE_DIR: String
            get() = internalRoot() + "/Documents/Gallery"

        @JvmStatic
        val PATH_INTERNATIONAL_PDF_SAVE_DIR: String
            get() = internalRoot() + "/Documents/Gallery"

        /** Where subjects lifted out of photos are saved. */
        @JvmStatic
        val PATH_DEFAULT_LNS_SAVE_TARGET_DIR: String
            get() = internalRoot() + "/Pictures/Cutout"

        /**
         * The app's own folder of stickers saved from photos (backed up and restored with the phone). Not
         * filesDir/sticker: StickerDatabase deletes that folder of older versions on its first open.
         */
        @JvmStatic
        val PATH_DEFAULT_SAVE_TO_STICKER_TARGET_DIR: String
            get() = ContextGetter.context.filesDir.absolutePath + "/custom_sticker"

        private fun internalRoot(): String = OplusEnvironment.getInternalPath() ?: OplusEnvironment.EXTERNAL_PRIMARY_DIR
    }

    object Degree {
        private const val DEGREE_90 = 90
        private const val DEGREE_180 = 180
        private const val DEGREE_270 = 270
        private const val DEGREE_360 = 360
        private const val ORIENTATION_NORMAL = 1
        private const val ORIENTATION_ROTATE_180 = 3
        private const val ORIENTATION_ROTATE_90 = 6
        private const val ORIENTATION_ROTATE_270 = 8

        /** Any angle into [0, 360): -90 gives 270, 450 gives 90. */
        @JvmStatic
        fun floorModeByDegree360(degree: Int): Int = Math.floorMod(degree, DEGREE_360)

        /** The EXIF orientation value of a clockwise rotation; angles off the quarter turns give normal. */
        @JvmStatic
        fun getOrientationValueForRotation(rotation: Int): Int = when (floorModeByDegree360(rotation)) {
            DEGREE_90 -> ORIENTATION_ROTATE_90
            DEGREE_180 -> ORIENTATION_ROTATE_180
            DEGREE_270 -> ORIENTATION_ROTATE_270
            else -> ORIENTATION_NORMAL
        }

        /** True for a quarter turn either way (90, 270, -90 ...): width and height swap. */
        @JvmStatic
        fun isVertical(degree: Int): Boolean = floorModeByDegree360(degree) % DEGREE_180 == DEGREE_90

        /** A rotation the rotate operation can apply: whole quarter turns. */
        @JvmStatic
        fun isValidDegreeForRotate(degree: Int): Boolean = degree % DEGREE_90 == 0

        /** [getOrientationValueForRotation] as the text ExifInterface stores (TAG_ORIENTATION). */
        @JvmStatic
        fun degreeToOrientation(degree: Int): String = getOrientationValueForRotation(degree).toString()

        /** The clockwise rotation of an EXIF orientation value; mirrored or unknown values give 0. */
        @JvmStatic
        fun orientationToDegree(orientation: Int): Int = when (orientation) {
            ORIENTATION_ROTATE_90 -> DEGREE_90
            ORIENTATION_ROTATE_180 -> DEGREE_180
            ORIENTATION_ROTATE_270 -> DEGREE_270
            else -> 0
        }
    }

    object Permission {
        /** Held by the app's own components; broadcasts between them require it. */
        @JvmStatic
        val PERMISSION_COMPONENT_SAFE: String = "com.coloros.gallery3d.permission.COMPONENT_SAFE"
    }
}
