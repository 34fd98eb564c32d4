/*
 * Carries one cropping result for an ID portrait: a print width and height, a crop rectangle, and
 * integer status and tips codes. All values are set in public fields at construction and read back
 * through getters.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.base;

public class CroppedIDPortrait {

    public int printHeight;
    public int printWidth;

    public int status;
    public CropRect cropRect;

    public int tips;

    /**
     * ID Portrait initializer
     *
     * @param printWidth printWidth
     * @param printHeight printHeight
     * @param cropRect cropRect
     * @param status status
     * @param tips tips
     */
    public CroppedIDPortrait(int printWidth, int printHeight, CropRect cropRect, int status, int tips) {
        // The cropRect reference is kept as passed and may be null. Later changes to that CropRect
        // show through getCropRect().
        this.printWidth = printWidth;
        this.printHeight = printHeight;
        this.cropRect = cropRect;
        this.status = status;
        this.tips = tips;
    }

    public CropRect getCropRect() {
        return cropRect;
    }

    public int getPrintHeight() {
        return printHeight;
    }

    public int getPrintWidth() {
        return printWidth;
    }

    public int getStatus() {
        return status;
    }

    public int getTips() {
        return tips;
    }
}
