/*
 * Holds ISO, aperture, exposure time and 35mm focal length as strings and turns them into the text
 * line stamped on a photo. getShotInfoText builds that line by formatting the aperture with
 * apertureConvert and the exposure with shutterConvert, then caches the result in shotInfoText.
 * Equality and hashing use only the four inputs. Builder collects the inputs and passes them to
 * the constructor.
 */
package com.oplus.ocs.ipu.watermark.beans;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.ListAppender;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.LogMessageBuilder;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Objects;

/**
 * Watermark shooting parameters feature data class, currently involving ISO feature data, diaphragm aperture feature data, exposure duration feature data, focal length feature data (35mm equivalent focal length)
 */
public class WatermarkShotInfo {
    /**
     * iso
     */
    public String iso;

    /**
     * The lens aperture of the camera
     */
    public String lensAperture;

    /**
     * exposure time
     */
    public final String exposureTime;

    /**
     * Focal length 35mm diagonal equivalent focal length
     */
    public final String focalLength35mm;

    /**
     * Camera watermark shooting parameter text information
     */
    public String shotInfoText;

    public WatermarkShotInfo(
            String iso,
            String lensAperture,
            String exposureTime,
            String focalLength35mm) {
        this.iso = iso;
        this.lensAperture = lensAperture;
        this.exposureTime = exposureTime;
        this.focalLength35mm = focalLength35mm;
    }

    /**
     * For Hasselblad the string is returned unchanged, even when it is null. Otherwise it is
     * parsed (null becomes 0) and rounded down to one decimal: "1.88" becomes 18.8, then 18 after
     * floor, then 1.8, which prints as "1.8". A string that is not a number makes
     * Double.parseDouble throw.
     */
    public static String apertureConvert(String value, boolean isHasselblad) {
        if (isHasselblad) {
            return value;
        }

        double val = value != null ? Double.parseDouble(value) : 0;
        val = Math.floor(val * 10f) / 10f;
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(val);
    }

    /**
     * Takes exposure in nanoseconds. Above 0.25 s it prints seconds to one decimal; otherwise it
     * prints a reciprocal. For example, 20,000,000 ns is 0.02 s, which gives 1e9/2e7 = 50, so the
     * result is "1/50". For 2,000,000,000 ns the text "2.0" contains ".0" and is cut to "2".
     */
    public static String shutterConvert(float value) {
        if (Float.compare(value, 0f) == 0) {
            return "0";
        }
        float second = value / 1000000000.0f;
        String shutterStr;
        if (Float.compare(second, 0.25f) > 0) {
            shutterStr = String.format(Locale.US, "%.1f", second);
        } else {
            shutterStr = LogMessageBuilder.newLogBuilder("1/").append(Math.round(1000000000 / value))
                    .toString();
        }

        if (shutterStr.contains(".0")) {
            shutterStr = shutterStr.substring(0, shutterStr.indexOf("."));
        }
        return shutterStr;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        WatermarkShotInfo shotInfo = (WatermarkShotInfo) object;
        // shotInfoText is left out, so two objects with the same inputs are equal even if only one
        // has cached its text.
        return Objects.equals(iso, shotInfo.iso)
                && Objects.equals(lensAperture, shotInfo.lensAperture)
                && Objects.equals(exposureTime, shotInfo.exposureTime)
                && Objects.equals(focalLength35mm, shotInfo.focalLength35mm);
    }

    public String getExposureTime() {
        return exposureTime;
    }

    public String getFocalLength35mm() {
        return focalLength35mm;
    }

    public String getIso() {
        return iso;
    }

    public String getLensAperture() {
        return lensAperture;
    }

    /**
     * get the string to be stamped
     *
     * @param isHasselbladMode whether the fixed sample text is returned
     * @param isHasselblad whether the aperture value is used as given
     * @param hasSpace whether the sample text uses single spaces
     * @return shooting parameter text
     */
    public String getShotInfoText(boolean isHasselbladMode, boolean isHasselblad, boolean hasSpace) {
        // Hasselblad mode returns fixed sample text and ignores the stored values; without
        // isHasselblad, hasSpace chooses single-spaced over double-spaced text.
        if (isHasselbladMode) {
            if (isHasselblad) {
                return "24mm  f/1.8  1/50s  ISO100";
            } else {
                return hasSpace ? "67mm f/2.6 1/200s ISO500" : "67mm  f/2.6  1/200s  ISO500";
            }
        }
        // Once the text is cached, later setIso or setLensAperture calls and different flags no
        // longer change what this method returns.
        if (shotInfoText != null) {
            return shotInfoText;
        }
        // The focal length is followed by "mm  ". A null exposureTime counts as 0 and therefore
        // gives "0s", while a non-numeric exposureTime makes Float.parseFloat throw.
        String focalLengthText = CommonMathUtils.appendAndToString(new StringBuilder(), focalLength35mm, "mm  ");
        String watermarkShotInfo = LogMessageBuilder.concatStrings(focalLengthText,
                LogMessageBuilder.newLogBuilder("f/").append(apertureConvert(lensAperture, isHasselblad)).append("  ").toString(),
                shutterConvert(exposureTime != null ? Float.parseFloat(exposureTime) : 0) + "s  ",
                LogMessageBuilder.newLogBuilder("ISO").append(iso).toString());
        shotInfoText = watermarkShotInfo;
        return shotInfoText;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal objects always produce equal hashes.
        return Objects.hash(iso, lensAperture, exposureTime, focalLength35mm);
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setLensAperture(String lensAperture) {
        this.lensAperture = lensAperture;
    }

    @Override
    public String toString() {
        StringBuilder sb = LogMessageBuilder.newLogBuilder("WatermarkShotInfo{iso='");
        ListAppender.appendDelimited(sb, iso, '\'', ", lensAperture='");
        ListAppender.appendDelimited(sb, lensAperture, '\'', ", exposureTime='");
        ListAppender.appendDelimited(sb, exposureTime, '\'', ", focalLength35mm='");
        return ListJoiner.appendStringChars(sb, focalLength35mm, '\'', '}');
    }

    /**
     * Builder of the watermark shooting parameters
     */
    public static class Builder {
        public String iso;

        public String lensAperture;

        public String exposureTime;

        public String focalLength35mm;

        /**
         * Any setter that was not called leaves its field null, and the constructor accepts null;
         * the formatting in getShotInfoText then treats a null aperture and exposure as 0.
         */
        public WatermarkShotInfo build() {
            return new WatermarkShotInfo(iso, lensAperture, exposureTime, focalLength35mm);
        }

        public Builder setExposureTime(String exposureTime) {
            this.exposureTime = exposureTime;
            return this;
        }

        public Builder setFocalLength35mm(String focalLength35mm) {
            this.focalLength35mm = focalLength35mm;
            return this;
        }

        public Builder setIso(String iso) {
            this.iso = iso;
            return this;
        }

        public Builder setLensAperture(String lensAperture) {
            this.lensAperture = lensAperture;
            return this;
        }
    }
}
