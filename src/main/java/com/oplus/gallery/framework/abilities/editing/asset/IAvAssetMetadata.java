/*
 * Reads and writes an asset's metadata, where every value is addressed by a metadata type (EXIF,
 * XMP or EXTENDED) plus a string key. Values are untyped Objects, so callers must know what type
 * each key holds. Two nested holder classes supply the key strings for the EXTENDED and EXIF
 * types; no XMP key holder is declared here. The batch getter takes a set of keys for each type
 * and returns one combined map.
 */
package com.oplus.gallery.framework.abilities.editing.asset;

import java.util.List;
import java.util.Map;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IAvAssetMetadata {

    /**
     * The return is nullable, so every caller must handle a null result for any type and key pair.
     */
    @Nullable
    Object getMetadata(@NotNull MetadataType metadataType, @NotNull String key);

    /**
     * Each map entry names a type and the keys wanted under it. The result is keyed by the key
     * string alone, without its type, so the same key requested under two types can produce only
     * one entry in the returned map.
     */
    @NotNull
    Map<String, Object> getMetadata(@NotNull Map<MetadataType, ? extends List<String>> mapKeysByType);

    /**
     * The value must be non-null, and the method returns nothing, so the interface gives no way to
     * learn whether a write was accepted.
     */
    void setMetadata(@NotNull MetadataType metadataType, @NotNull String key, @NotNull Object value);

    /**
     * 支持的元数据类型
     */
    enum MetadataType {
        EXIF,
        XMP,
        EXTENDED;

        /**
         * Built once, when the enum class is initialised, from values(). getEntries hands back
         * this same list on every call instead of cloning an array as values() does.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        public static EnumEntries<MetadataType> getEntries() {
            return $ENTRIES;
        }
    }

    /**
     * 扩展信息key
     */
    final class ExtendedDataKey {
        /**
         * The constants are static, so callers can reach them without this instance.
         */
        public static final ExtendedDataKey INSTANCE = new ExtendedDataKey();

        /**
         * Keys are dot-separated lowercase strings. The "src." prefix marks source-side data:
         * ORIGIN_HDR_LINEAR_MASK is "src." followed by HDR_LINEAR_MASK's value. Only FILTER and
         * WATERMARK are single words.
         */
        @NotNull public static final String SRC_IMAGE = "src.image";
        public static final String SRC_IMAGE_BLOCK = "src.image.block";
        public static final String MESH_COORD = "mesh.coord";
        public static final String MESH_COORD_CONFIG = "mesh.coord.config";
        public static final String ULTRA_HDR_INFO = "ultra.hdr.info";
        public static final String FRONT_MATTER_INFO = "front.matter.info";
        public static final String FRONT_HAIR_MASK = "front.hair.mask";
        public static final String FRONT_SEGMENT = "front.segment";
        public static final String FRONT_DEPTH = "front.depth";
        public static final String FRONT_NEGEVIMG = "front.negevimg";
        public static final String FRONT_DEPTH_CONFIG = "front.depth.config";
        public static final String REAR_DEPTH = "rear.depth";
        public static final String REAR_SPOTLIGHT = "rear.spotlight";
        public static final String REAR_DEPTH_CONFIG = "rear.depth.config";
        public static final String HDR_LINEAR_MASK = "local.hdr.linear.mask";
        public static final String ORIGIN_HDR_LINEAR_MASK = "src.local.hdr.linear.mask";
        public static final String HDR_META_DATA = "local.hdr.meta.data";
        public static final String CROP_REGION = "crop.region";
        public static final String FILTER = "filter";
        public static final String COLOR_SPACE = "color.space";
        public static final String WATERMARK = "watermark";
        public static final String WATERMARK_CONFIG = "watermark.config";
        public static final String DEPTH_RULE_CONFIG = "depth.rule.config";
        /**
         * The EXTENSION_KEY_ constants use the same dotted format as the others; their names carry
         * an extra prefix that their stored values do not.
         */
        public static final String EXTENSION_KEY_AIHD_TELEPHOTO = "aihd.telephoto";
        public static final String EXTENSION_KEY_AIHD_DOWN_SCALE = "aihd.downscale";
        public static final String EXTENSION_KEY_WATERMARK_DIRECTOR = "watermark.director";
        public static final String EXTENSION_KEY_WATERMARK_CAPTURE = "watermark.capture";
        public static final String EXTENSION_KEY_WATERMARK_FILTER = "watermark.filter";
        public static final String EXTENSION_KEY_WATERMARK_COLOR = "watermark.color";
        public static final String EXTENSION_KEY_WATERMARK_CUSTOM_INFO = "watermark.custominfo";
        public static final String EXTENSION_KEY_WATERMARK_PARAMS = "watermark.params";
        public static final String EXTENSION_KEY_WATERMARK_DEVICE = "watermark.device";
        public static final String EXTENSION_KEY_WATERMARK_MASTER_PARAMS = "watermark.master.params";
        public static final String EXTENSION_KEY_WATERMARK_SPRING_FESTIVAL_PARAMS = "watermark.spring.festival.params";
    }

    /**
     * EXIF支持的key
     */
    final class ExifDataKey {
        /**
         * The constants are static, so callers can reach them without this instance.
         */
        public static final ExifDataKey INSTANCE = new ExifDataKey();

        /**
         * EXIF 元数据 - 制造者 (Make)。
         */
        @NotNull public static final String TAG_MAKE = "Make";

        /**
         * EXIF 元数据 - 型号 (Model)。
         */
        public static final String TAG_MODEL = "Model";

        /**
         * EXIF 元数据 - 方向 (Orientation)。
         */
        public static final String TAG_ORIENTATION = "Orientation";

        /**
         * EXIF 元数据 - 影像生成时间 (DateTime 与 DateTimeOriginal)。
         */
        public static final String TAG_DATETIME = "DateTime";
        /**
         * The stored value "OriginDateTime" does not follow the constant's name. Compare against
         * the constant, not a string built from the name.
         */
        public static final String TAG_DATETIME_ORIGINAL = "OriginDateTime";


        /**
         * EXIF 元数据 - 纬度 (GPS Latitude)。
         */
        public static final String TAG_GPS_LATITUDE = "Latitude";

        /**
         * EXIF 元数据 - 纬度参考 (GPS Latitude Ref)。
         */
        public static final String TAG_GPS_LATITUDE_REF = "LatitudeRef";

        /**
         * EXIF 元数据 - 经度 (GPS Longitude)。
         */
        public static final String TAG_GPS_LONGITUDE = "Longitude";

        /**
         * EXIF 元数据 - 经度参考 (GPS Longitude Ref)。
         */
        public static final String TAG_GPS_LONGITUDE_REF = "LongitudeRef";

        /**
         * EXIF 元数据 - 图像长度 (Image Length)。
         */
        public static final String TAG_IMAGE_LENGTH = "ImageLength";

        /**
         * EXIF 元数据 - 图像宽度 (Image Width)。
         */
        public static final String TAG_IMAGE_WIDTH = "ImageWidth";

        /**
         * EXIF 元数据 - 用户评论 (User Comment)。
         */
        public static final String TAG_USER_COMMENT = "UserComment";

        /**
         * EXIF 元数据 - ISO 感光度 (ISO Speed Ratings)。
         */
        public static final String TAG_ISO_SPEED_RATINGS = "IsoSpeedRatings";

        /**
         * EXIF 元数据 - 白平衡 (White Balance)。
         */
        public static final String TAG_WHITE_BALANCE = "WhiteBalance";

        /**
         * EXIF 元数据 - 数码变焦比例 (Digital Zoom Ratio)。
         */
        public static final String TAG_DIGITAL_ZOOM_RATIO = "DigitalZoomRatio";

        /**
         * EXIF 元数据 - 图像画质增强开关状态。
         */
        public static final String TAG_IMAGE_QUALITY_ENHANCED = "ImageQualityEnhanced";

        /**
         * EXIF 元数据 - 焦距 (Focal Length)。
         */
        public static final String TAG_FOCAL_LENGTH = "FocalLength";

        /**
         * EXIF 元数据 - 35mm等效焦距 (Focal Length In 35mm Film)。
         */
        public static final String TAG_FOCAL_LENGTH_IN_35MM_FILM = "FocalLengthIn35MM";

        /**
         * EXIF 元数据 - 焦距比 (F Number)。
         */
        public static final String TAG_F_NUMBER = "FNumber";

        /**
         * EXIF 元数据 - 曝光时间 (Exposure Time)。
         */
        public static final String TAG_EXPOSURE_TIME = "ExposureTime";
    }
}
