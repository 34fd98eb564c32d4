/*
 * Reads the layout sizes for a festival-themed watermark from dimension resources and multiplies
 * each by one scale factor. All work happens once in the constructor. Callers read the public
 * fields afterwards.
 */
package com.oplus.ocs.ipu.watermark.parameter;

import android.content.res.Resources;

import com.ocs.ipu.watermark.R;
import com.oplus.ocs.ipu.watermark.util.IpuDisplayManager;

public class RMFestivalParameters {
    public int waterMarkHeight;

    public float festivalDeviceTextSize;

    public float festivalCustomInfoTextSize;

    public float festivalHappyDiwaliIconHeight;

    public float festivalOilLampIconHeight;

    public float festivalPaddingLeftOfRight;

    public float festivalPaddingTop;

    /**
     * Each value is getDimensionPixelSize of its resource times scale. The pixel size is already
     * rounded to an int by the resource system before scaling, and the float fields keep any
     * fraction the scaling adds.
     */
    public RMFestivalParameters(float scale) {
        Resources resources =
                IpuDisplayManager.getMainDisplayResContext().getResources();

        // Only the height is cast back to int, which truncates. For example, 90 px at scale 1.25
        // gives 112.5, stored as 112.
        waterMarkHeight =
                (int) (resources.getDimensionPixelSize(R.dimen.color_water_mark_height) * scale);

        festivalDeviceTextSize =
                resources.getDimensionPixelSize(R.dimen.festival_device_text_size) * scale;

        festivalCustomInfoTextSize =
                resources.getDimensionPixelSize(R.dimen.festival_custom_info_text_size) * scale;

        festivalHappyDiwaliIconHeight =
                resources.getDimensionPixelSize(R.dimen.festival_happy_diwali_icon_height) * scale;

        festivalOilLampIconHeight =
                resources.getDimensionPixelSize(R.dimen.festival_oil_lamp_icon_height) * scale;

        festivalPaddingLeftOfRight =
                resources.getDimensionPixelSize(R.dimen.festival_padding_left_of_right) * scale;

        festivalPaddingTop =
                resources.getDimensionPixelSize(R.dimen.festival_padding_top) * scale;
    }
}
