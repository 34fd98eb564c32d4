package com.oplus.gallery.foundation.exif.raw;

/**
 * The bitField for flash is like as below, each bit being stored as one hex digit of the value,
 *
 * bit[0]: flash fired / flash not fired
 * bit[1-2]: strobe return detection / no strobe return detection / no strobe
 * bit[3-4]: flash state
 * bit[5]: flash function is presented / flash function is not presented
 *
 * digram：
 *     bit[5]: flash-function-presented/flash-function-not-presented
 *     bit[4]: flash-state-high
 *     bit[3]: flash-state-low
 *     bit[1-2]: strobe-detection/no-strobe
 *     bit[0]: flash-fired/flash-not-fired
 */

public class FlashData {
    public final int flashValue;

    /**
     * Takes the digit-packed value as is; for example 0x1001 reads as fired, state ON, NO_STROBE
     * and function presented.
     */
    public FlashData(final int value) {
        flashValue = value;
    }

    public int getFlashValueMask() {
        return flashValue;
    }

    /**
     * Return whether flash is fired, if flash is fired return true, other return false
     */
    public boolean isFlashFired() {
        return (flashValue & 0x00000001) == 0x00000001;
    }

    /**
     * Return whether this piece of image has a flash function, if it has return true, other return false
     */
    public boolean isFlashFunctionPresented() {
        // True only when the bit[5] digit (0x100000) is zero; a set digit means the flash function
        // is not presented.
        return (flashValue & 0x00100000) == 0x00000;
    }

    /**
     * Get the flash state value.
     *
     * @return FlashState
     * <br><B>AUTO</B>       -- Auto flash mode
     * <br><B>OFF</B>        -- Flash off mode
     * <br><B>ON</B>         -- Flash on mode
     * <br><B>UNKNOWN</B>    -- Unknown flash state
     */
    public FlashState getFlashState() {
        // Masks only the bit[3] and bit[4] digits, so other fields never change the result; both
        // digits zero gives UNKNOWN.
        switch (flashValue & 0x00011000) {
            case 0x00001000:
                return FlashState.ON;
            case 0x00010000:
                return FlashState.OFF;
            case 0x00011000:
                return FlashState.AUTO;
            default:
                return FlashState.UNKNOWN;
        }
    }

    /**
     * Get the strobe return detection result.
     *
     * @return StrobeDetection
     * <br><B>NO_STROBE</B>             -- No strobe return detection function
     * <br><B>STROBE_NO_DETECTION</B>   -- Strobe return light is not detected
     * <br><B>STROBE_DETECTION</B>      -- Strobe return light is detected
     */
    public StrobeDetection getStrobeDetection() {
        // Masks the bit[1] and bit[2] digits; 0x010, with only bit[1] set, falls to the default
        // and reads as NO_STROBE.
        switch (flashValue & 0x110) {
            case 0x000:
                return StrobeDetection.NO_STROBE;
            case 0x100:
                return StrobeDetection.STROBE_NO_DETECTION;
            case 0x110:
                return StrobeDetection.STROBE_DETECTION;
            default:
                return StrobeDetection.NO_STROBE;
        }
    }

    public enum FlashState {
        AUTO, OFF, ON, UNKNOWN
    }

    public enum StrobeDetection {
        NO_STROBE, STROBE_NO_DETECTION, STROBE_DETECTION
    }
}
