/*
 * Collects the scaled sizes for a Lonely Planet style watermark: text, logo, gap line and padding
 * measures. They are read from the main display's dimension resources in the constructor along
 * with one fixed drawable id. Each size is a pixel dimension multiplied by the scale passed in.
 * The fields are then read directly by drawing code.
 */
package com.oplus.ocs.ipu.watermark.parameter;

import android.content.Context;
import android.content.res.Resources;

import com.ocs.ipu.watermark.R;
import com.oplus.ocs.ipu.watermark.util.IpuDisplayManager;

public class RMLonelyPlanetParameters {

    public int lonelyPlanetDrawableId;

    public int waterMarkHeight;

    public float deviceTextSize;

    public float deviceTextMarginTop;

    public float logoHeight;

    public float logoMarginTop;

    public float gapLineStrokeWidth;

    public float gapLineMarginTop;

    public float gapLineHeight;

    public float padding;

    /**
     * Resources come from IpuDisplayManager's main display context, not from the context argument.
     */
    public RMLonelyPlanetParameters(float scale, Context context) {
        Resources resources =
                IpuDisplayManager.getMainDisplayResContext().getResources();

        // The drawable id is a fixed resource reference and is not affected by scale.
        lonelyPlanetDrawableId = R.drawable.rm_oplusr_longly_planet;

        // The height is truncated to int after scaling. For example, 150 px at scale 0.9 gives
        // 135.0 and stays 135, while 151 px gives 135.9 and becomes 135.
        waterMarkHeight = (int) (resources
                .getDimensionPixelSize(R.dimen.lonely_planet_water_mark_height) * scale);

        // The remaining fields keep the fractional part of pixel size times scale. For example, 30
        // px at scale 1.1 gives 33.0 and 31 px gives 34.1.
        deviceTextSize =
                resources.getDimensionPixelSize(R.dimen.lonely_planet_device_text_size) * scale;

        deviceTextMarginTop =
                resources.getDimensionPixelSize(R.dimen.lonely_planet_device_text_margin_top)
                        * scale;

        logoHeight =
                resources.getDimensionPixelSize(R.dimen.lonely_planet_logo_height) * scale;

        logoMarginTop =
                resources.getDimensionPixelSize(R.dimen.lonely_planet_logo_margin_top)
                        * scale;

        gapLineStrokeWidth =
                resources.getDimensionPixelSize(R.dimen.lonely_planet_gap_line_stroke_width)
                        * scale;

        gapLineMarginTop =
                resources.getDimensionPixelSize(R.dimen.lonely_planet_gap_line_margin_top)
                        * scale;

        gapLineHeight =
                resources.getDimensionPixelSize(R.dimen.lonely_planet_gap_line_height)
                        * scale;

        padding =
                resources.getDimensionPixelSize(R.dimen.lonely_planet_padding)
                        * scale;
    }
}
